/*
 * Stores attachment rows, each tied to an owner by owner id and owner type, in the attachment
 * table and reads them back as Attachment objects. The constructor sets the inherited tableName,
 * which every method then passes to the inherited database handle. Every finder follows one
 * pattern: it builds a where clause as text, queries with AttachmentTable.PROJECTION, copies each
 * row through fromCursor and closes the cursor in a finally block. fromCursor reads columns by
 * position, so the projection order and the index constants in AttachmentTable must stay in step.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;
import com.ralsadex.mhs.phone.emr.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentDao extends BaseDao
{
    /**
     * Always null; AttachmentTable's members are static, so any access through this reference is
     * resolved by class and the reference is never dereferenced.
     */
    public static final AttachmentTable table = null;
    
    public AttachmentDao( Context context )
    {
        super( context );
        // Must be set before any query or insert, since every method below passes tableName to the
        // database.
        tableName = AttachmentTable.TABLE_NAME;
    }
    
    /**
     * Writes the server id, owner, file fields and is_synced, but puts no _id or is_deleted.
     * replace inserts the row, or replaces a row it conflicts with on a unique constraint, and
     * returns the new row id or -1 on error.
     */
    public long insert( Attachment att )
    {
        ContentValues values = new ContentValues();
        
        values.put( "server_id", att.serverId );
        values.put( AttachmentTable.OWNER_ID, att.ownerId );
        values.put( AttachmentTable.OWNER_TYPE, att.ownerType );
        values.put( AttachmentTable.FILE_TYPE, att.fileType );
        values.put( AttachmentTable.FILE_NAME, att.fileName );
        values.put( "is_synced", att.isSynced );
        
        return database.replace( tableName, null, values );
    }
    
    @Override
    public Cursor getCursor()
    {
        return database.query( tableName, AttachmentTable.PROJECTION,
                null, null, null, null, null );
    }
    
    /**
     * Maps the current row by position: 0 is _id, 1 is server_id, 3 is is_synced, and 4 to 7 are
     * the owner and file columns through the table's index constants. Position 2, is_deleted, is
     * not read. The cursor must already be on a row, and this method does not move it.
     */
    private Attachment fromCursor( Cursor cursor )
    {
        if ( cursor == null )
            return null;
        
        Attachment ret = new Attachment();
        
        ret.id = cursor.getInt( 0 );
        ret.serverId = cursor.getInt( 1 );
        ret.ownerId = cursor.getInt( AttachmentTable.OWNER_ID_INDEX );
        ret.ownerType = cursor.getInt( AttachmentTable.OWNER_TYPE_INDEX );
        ret.fileType = cursor.getInt( AttachmentTable.FILE_TYPE_INDEX );
        ret.fileName = cursor.getString( AttachmentTable.FILE_NAME_INDEX );
        ret.isSynced = cursor.getInt( 3 );
        
        return ret;
    }
    
    public List<Attachment> findByOwner( int ownerId, int ownerType )
    {
        // For ownerId 5 and ownerType 2 this builds owner_id="5" and owner_type="2", with each
        // value written into the where text rather than passed as a selection argument.
        StringBuffer where = new StringBuffer();
        
        where.append( AttachmentTable.OWNER_ID ).append( "=\"" )
                .append( ownerId ).append( "\" and " );
        where.append( AttachmentTable.OWNER_TYPE ).append( "=\"" )
                .append( ownerType ).append( "\"" );
        
        ArrayList<Attachment> atts = new ArrayList<Attachment>();
        
        // Rows come back with the highest _id first.
        Cursor cursor = database.query( tableName,
                AttachmentTable.PROJECTION, where.toString(),
                null, null, null,
                "_id" + " DESC" );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    atts.add( fromCursor( cursor ) );
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( Exception e )
        {
            // Any exception while reading is printed and swallowed, so the caller gets the rows
            // read so far, possibly an empty list, and never null.
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null )
                cursor.close();
        }
        
        return atts;
    }
    
    public List<Attachment> findWithServerId()
    {
        ArrayList<Attachment> atts = new ArrayList<Attachment>();
        
        // server_id>0 selects only rows that have a positive server id; rows with 0 or a negative
        // value are left out.
        Cursor cursor = database.query( tableName,
                AttachmentTable.PROJECTION,
                new StringBuilder().append( "server_id" )
                        .append( ">0" ).toString(),
                null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    atts.add( fromCursor( cursor ) );
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null )
                cursor.close();
        }
        
        return atts;
    }
    
    public List<Attachment> findPendingSync()
    {
        ArrayList<Attachment> atts = new ArrayList<Attachment>();
        
        // Selects rows that have a positive server id and a negative is_synced flag; rows with
        // is_synced 0 or above are left out.
        Cursor cursor = database.query( tableName,
                AttachmentTable.PROJECTION,
                new StringBuilder()
                        .append( "server_id" )
                        .append( ">0 and " )
                        .append( "is_synced" )
                        .append( "<0" ).toString(),
                null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    atts.add( fromCursor( cursor ) );
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null )
                cursor.close();
        }
        
        return atts;
    }
    
    public List<Attachment> findUnsyncedByOwnerType( int ownertype )
    {
        // For ownertype 3 this builds is_synced=0 and owner_type=3; the values are unquoted here,
        // unlike in findByOwner.
        StringBuffer where = new StringBuffer();
        
        where.append( "is_synced" ).append( "=0 and " );
        where.append( AttachmentTable.OWNER_TYPE ).append( "=" )
                .append( ownertype );
        
        ArrayList<Attachment> atts = new ArrayList<Attachment>();
        
        // No order is given, so rows come in whatever order SQLite returns them.
        Cursor cursor = database.query( tableName,
                AttachmentTable.PROJECTION,
                where.toString(), null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    atts.add( fromCursor( cursor ) );
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null )
                cursor.close();
        }
        
        return atts;
    }
    
    public List<Attachment> findUnsyncedByOwner( int ownerId, int ownertype )
    {
        // For ownerId 5 and ownertype 3 this builds is_synced=0 and owner_type=3 and owner_id=5,
        // which matches one owner's rows whose sync flag is exactly 0.
        StringBuffer where = new StringBuffer();
        
        where.append( "is_synced" ).append( "=0 and " );
        where.append( AttachmentTable.OWNER_TYPE ).append( "=" )
                .append( ownertype ).append( " and " );
        where.append( AttachmentTable.OWNER_ID ).append( "=" ).append( ownerId );
        
        ArrayList<Attachment> atts = new ArrayList<Attachment>();
        
        Cursor cursor = database.query( tableName,
                AttachmentTable.PROJECTION,
                where.toString(), null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    atts.add( fromCursor( cursor ) );
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null )
                cursor.close();
        }
        
        return atts;
    }
}
