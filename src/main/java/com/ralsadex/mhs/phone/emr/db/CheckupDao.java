/*
 * Saves members' checkup results in the checkup table and reads them back as CheckupResult
 * objects: singly, as lists, or as distinct checkup ids. The constructor sets the inherited
 * tableName that every query uses. Most finders query with CheckupTable.PROJECTION and convert
 * rows with fromCursor, which reads by position, so the projection and CheckupTable's index
 * constants must agree. findCheckupIdsByMember instead runs raw SQL and reads its single column.
 * Every finder closes its cursor in finally and prints, rather than throws, any exception raised
 * while reading rows.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;

import java.util.ArrayList;
import java.util.List;

public class CheckupDao extends BaseDao
{
    /**
     * Always null; CheckupTable constants such as table.CHECKUP_ID are static, so Java resolves
     * them by class and never dereferences this reference.
     */
    public static final CheckupTable table = null;
    
    public CheckupDao( Context context )
    {
        super( context );
        tableName = CheckupTable.TABLE_NAME;
    }
    
    /**
     * Writes every projected column except _id. update_time is set to the current time in
     * milliseconds on each call, so a replaced row records when it was last written. replace
     * returns the row id, or -1 on error.
     */
    public long insert( CheckupResult result )
    {
        ContentValues values = new ContentValues();
        
        values.put( "server_id", result.serverId );
        values.put( "is_deleted", result.isDeleted );
        values.put( "is_synced", result.isSynced );
        values.put( "member_id", result.memberId );
        values.put( table.CHECKUP_ID, result.checkupId );
        values.put( table.CHECKUP_NAME, result.checkupName );
        values.put( table.RESULT_VALUE, result.resultValue );
        values.put( table.RESULT_STATUS, result.resultStatus );
        values.put( "create_date", result.createDate );
        values.put( "update_time", System.currentTimeMillis() );
        
        return database.replace( tableName, null, values );
    }
    
    @Override
    public Cursor getCursor()
    {
        return database.query( tableName, CheckupTable.PROJECTION, null, null,
                null, null, null );
    }
    
    /**
     * Reads by position: 0 is _id, 1 is server_id, 3 is is_synced, and 4 to 9 come through
     * CheckupTable's indexes. is_deleted at 2 and update_time at 10 are not read back.
     */
    private CheckupResult fromCursor( Cursor cursor )
    {
        if ( cursor == null )
            return null;
        
        CheckupResult result = new CheckupResult();
        
        result.id = cursor.getInt( 0 );
        result.serverId = cursor.getInt( 1 );
        result.isSynced = cursor.getInt( 3 );
        result.memberId = cursor.getInt( table.MEMBER_ID_INDEX );
        result.checkupId = cursor.getInt( table.CHECKUP_ID_INDEX );
        result.checkupName = cursor.getString( table.CHECKUP_NAME_INDEX );
        result.resultValue = cursor.getString( table.RESULT_VALUE_INDEX );
        result.resultStatus = cursor.getInt( table.RESULT_STATUS_INDEX );
        String cDate = cursor.getString( table.CREATE_DATE_INDEX );
        // Keeps only the text before the first space, so a value holding a date, a space and a
        // time keeps only the date part. A value with no space, or whose first space is at
        // position 0, is kept whole.
        if(null != cDate && cDate.indexOf(" ")> 0 ){
            cDate = cDate.substring(0, cDate.indexOf(" "));
        }
        result.createDate = cDate;
        
        return result;
    }
    
    public CheckupResult findById( int id )
    {
        CheckupResult evt = null;
        
        // Matches _id against the id written as quoted text. Only the first matching row is used,
        // and null is returned if none matches or reading fails.
        Cursor cursor = database.query( tableName, CheckupTable.PROJECTION,
                "_id" + "=\"" + id + "\"", null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                evt = fromCursor( cursor );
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
        
        return evt;
    }
    
    public CheckupResult findByServerId( int serverId )
    {
        CheckupResult evt = null;
        
        // Same as findById but keyed on server_id; if several rows share the server id, the first
        // one SQLite returns is used.
        Cursor cursor = database.query( tableName, CheckupTable.PROJECTION,
                "server_id" + "=\"" + serverId + "\"", null, null,
                null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                evt = fromCursor( cursor );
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
        
        return evt;
    }
    
    public ArrayList<CheckupResult> findByMemberId( int memberId )
    {
        ArrayList<CheckupResult> list = new ArrayList<CheckupResult>();
        
        // Lists one member's results with the highest _id first; an empty list, not null, comes
        // back when none match or reading fails.
        Cursor cursor = database.query( tableName, CheckupTable.PROJECTION,
                "member_id" + "=\"" + memberId + "\"", null, null,
                null, "_id" + " DESC" );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    list.add( this.fromCursor( cursor ) );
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
        
        return list;
    }

    /** 根据memberID及ckh_id查询检测结果，由旧至新排序 */
    public ArrayList<CheckupResult> findByMemberAndCheckup( int memberId, int ckhId)
    {
        ArrayList<CheckupResult> list = new ArrayList<CheckupResult>();
        
        // Both member_id and checkup_id must match; for memberId 7 and ckhId 3 the clause is
        // member_id="7" and checkup_id="3".
        Cursor cursor = database.query( tableName, CheckupTable.PROJECTION,
                "member_id" + "=\"" + memberId +"\" and "
                + CheckupTable.CHECKUP_ID + "=\"" + ckhId + "\"", null, null,
                null, "_id" + " ASC" );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    list.add( this.fromCursor( cursor ) );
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
        
        return list;
    }

    public ArrayList<Integer> findCheckupIdsByMember( int memberId )
    {
        // For memberId 7 this builds select distinct checkup_id from checkup where member_id="7",
        // so each checkup id appears once. With no order by, the order of the ids is left to
        // SQLite.
        StringBuffer sql = new StringBuffer("select distinct ");
        sql.append(table.CHECKUP_ID).append(" from ").append(tableName).append(" where ");
        sql.append( "member_id" ).append( "=\"" ).append( memberId )
                .append( "\"" );
       
        ArrayList<Integer> list = new ArrayList<Integer>();
        android.database.Cursor cursor = database.rawQuery(sql.toString(), null);
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // Column 0 is checkup_id, the only column the query selects.
                    list.add( cursor.getInt( 0 ) );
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
        
        return list;
    }

    
    public List<CheckupResult> findUnsynced()
    {
        ArrayList<CheckupResult> list = new ArrayList<CheckupResult>();
        
        // Filters on is_synced=0 across all members; rows with any other flag value are left out.
        Cursor cursor = database.query( tableName, CheckupTable.PROJECTION,
                new StringBuilder().append( "is_synced" ).append( "=0" )
                        .toString(), null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    list.add( this.fromCursor( cursor ) );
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
        
        return list;
    }
    
    public List<CheckupResult> findUnsyncedByMember( int memberId )
    {
        // For memberId 7 this builds is_synced=0 and member_id=7, the unsynced results of one
        // member.
        StringBuffer where = new StringBuffer();
        
        where.append( "is_synced" ).append( "=0 and " );
        where.append( "member_id" ).append( "=" ).append( memberId );
        
        ArrayList<CheckupResult> results = new ArrayList<CheckupResult>();
        
        Cursor cursor = database.query( tableName, CheckupTable.PROJECTION,
                where.toString(), null, null, null, null );
        try
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    results.add( fromCursor( cursor ) );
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
        
        return results;
    }
}
