/*
 * Reads and writes rows of the member table through the database handle and context inherited from
 * BaseTable, using MemberTable's column names and index constants. Writers build ContentValues and
 * pass name, ID number, phone and address through FieldCrypto.encrypt; readMember reverses this
 * with FieldCrypto.decrypt, so both sides must cover the same four fields. Most methods expect the
 * caller to open() first and close() afterwards, as saveContactInfo does, while countMembers opens
 * and closes the connection itself. Queries concatenate values into WHERE strings and map each row
 * through readMember.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;
import com.ralsadex.mhs.phone.healthcenter.util.FieldCrypto;

import java.util.ArrayList;
import java.util.List;

/**
 * Dao to access Member table.
 */
public class MemberDao extends BaseTable
{
    public static final MemberTable columnsHolder = null;

    /**
     * Constructor.
     * 
     * @param context
     */
    public MemberDao(Context context)
    {
        // The table name is set right after super(context) so that every query and update in this
        // class targets the member table.
        super(context);
        tableName = MemberTable.tableName;
    }

    /**
     * Save the member
     * 
     * @param member
     */
    public long insertMember(Member member)
    {
        // update_time is always stamped with the current time in milliseconds, while create_time
        // is copied from the member as given.
        ContentValues cv = new ContentValues();
        cv.put("user_id", member.userId);
        cv.put("server_id", member.serverId);
        cv.put("create_time", member.createTime);
        cv.put("update_time",
                System.currentTimeMillis());
        cv.put("is_synced", member.isSynced);

        // data to saved;
        cv.put(MemberTable.nameColumn, FieldCrypto.encrypt(context, member.name));
        // Name, ID number, phone and address are stored encrypted, and readMember decrypts exactly
        // these four; encrypting another column needs a matching decrypt there.
        cv.put(MemberTable.idNumberColumn,
                FieldCrypto.encrypt(context, member.idNumber));
        cv.put(MemberTable.genderColumn, member.gender);
        cv.put(MemberTable.birthdayColumn, member.birthdate); // 生日

        cv.put(MemberTable.relationColumn, member.relation); // 亲属关系
        cv.put(MemberTable.activityColumn, member.activity);

        cv.put(MemberTable.heightColumn, member.height);
        cv.put(MemberTable.weightColumn, member.weight);
        cv.put(MemberTable.phoneColumn,
                FieldCrypto.encrypt(context, member.phone));
        cv.put(MemberTable.addressColumn,
                FieldCrypto.encrypt(context, member.address));

        cv.put(MemberTable.bloodTypeColumn, member.blood);
        cv.put(MemberTable.portraitColumn, member.portrait);
        // Apart from this insert, markRegistered and updateInfoTime are the only methods in this
        // class that write these two columns.
        cv.put(MemberTable.isRegUserColumn, member.isRegisteredUser);
        cv.put(MemberTable.infoUpdateTimeColumn, member.infoUpdateTime);

        // SQLiteDatabase.replace inserts the row, or deletes a row that conflicts on a unique
        // constraint and then inserts this one; it returns the new row ID, or -1 on error. _id is
        // not put, so the database assigns it.
        return db.replace(tableName, null, cv);
    }

    public long updateMember(Member member)
    {
        // Unlike insertMember, this leaves user_id, create_time, portrait, is_reg_user and
        // info_update_time untouched, so they keep their stored values. The row is matched by _id,
        // and the result is the number of rows changed, which is 0 when no row has that _id.
        ContentValues cv = new ContentValues();
        cv.put("server_id", member.serverId);
        cv.put("update_time", System.currentTimeMillis());
        cv.put("is_synced", member.isSynced);

        // data to saved;
        cv.put(MemberTable.nameColumn, FieldCrypto.encrypt(context, member.name));
        cv.put(MemberTable.idNumberColumn,
                FieldCrypto.encrypt(context, member.idNumber));
        cv.put(MemberTable.genderColumn, member.gender);
        cv.put(MemberTable.birthdayColumn, member.birthdate); // 生日
        cv.put(MemberTable.activityColumn, member.activity);
        cv.put(MemberTable.relationColumn, member.relation); // 亲属关系

        cv.put(MemberTable.heightColumn, member.height);
        cv.put(MemberTable.weightColumn, member.weight);
        cv.put(MemberTable.phoneColumn,
                FieldCrypto.encrypt(context , member.phone));
        cv.put(MemberTable.addressColumn,
                FieldCrypto.encrypt(context , member.address));

        cv.put(MemberTable.bloodTypeColumn, member.blood);

        // 根据DB ID, 而不是ClientID
        return db.update(tableName, cv, "_id" + "=\"" + member._id + "\"",
                null);
    }

    /**
     * Update the associated contact information.
     * 
     * @param member
     */
    public long updateContactInfo(Member member)
    {
        // Resets is_synced to 0 so that listUnsynced reports the row again, and rewrites only
        // name, ID number and phone; the row is matched by _id.
        ContentValues cv = new ContentValues();
        cv.put("update_time", System.currentTimeMillis());
        cv.put("is_synced", 0);

        // data to saved;
        cv.put(MemberTable.nameColumn, FieldCrypto.encrypt(context, member.name));
        cv.put(MemberTable.idNumberColumn,
                FieldCrypto.encrypt(context,member.idNumber));
        cv.put(MemberTable.phoneColumn,
                FieldCrypto.encrypt(context, member.phone));

        // update by the DB ID
        return db.update(tableName, cv, "_id" + "=\"" + member._id + "\"",
                null);
    }

    /**
     * Save the member contact related info.
     * 
     * @param context
     * @param member
     */
    public static void saveContactInfo(Context context, Member member)
    {
        // Opens its own connection and closes it in finally, even if the update throws. Exceptions
        // are printed and swallowed, so the caller gets no sign that the update failed.
        MemberDao dao = new MemberDao(context);
        dao.open();
        try
        {
            dao.updateContactInfo(member);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            dao.close();
        }
    }

    /**
     * The cursor must already sit on a row and must have been queried with MemberTable.allColumns,
     * because every field is read at a fixed position from MemberTable. It returns null only when
     * the cursor is null. For example, position 7 holds the stored name, which is decrypted back
     * to plain text.
     */
    private Member readMember(Cursor cursor)
    {
        Member member = null;
        if (cursor != null)
        {
            member = new Member();
            member._id = cursor.getInt(MemberTable.INDEX_ID);
            member.serverId = cursor.getInt(MemberTable.INDEX_SERVER_ID);
            member.userId = cursor.getLong(MemberTable.userIdIndex);
            member.name = FieldCrypto.decrypt(context, cursor.getString(MemberTable.nameIndex));
            member.idNumber = FieldCrypto.decrypt(context, cursor.getString(MemberTable.idNumberIndex));
            member.phone = FieldCrypto.decrypt(context, cursor.getString(MemberTable.phoneIndex));
            member.address = FieldCrypto.decrypt(context, cursor.getString(MemberTable.addressIndex));

            member.gender = cursor.getInt(MemberTable.genderIndex);
            member.birthdate = cursor.getString(MemberTable.birthdayIndex);
            member.activity = cursor.getInt(MemberTable.activityIndex);
            member.relation = cursor.getInt(MemberTable.relationIndex);

            member.height = cursor.getInt(MemberTable.heightIndex);
            member.weight = cursor.getFloat(MemberTable.weightIndex);
            member.portrait = cursor.getString(MemberTable.portraitIndex);
            member.blood = cursor.getString(MemberTable.bloodTypeIndex);

            member.isSynced = cursor.getInt(MemberTable.INDEX_IS_SYNCED);
            member.createTime = cursor.getString(MemberTable.INDEX_CREATE_TIME);
            member.updateTime = cursor.getLong(MemberTable.INDEX_UPDATE_TIME);
            member.infoUpdateTime = cursor.getLong(MemberTable.infoUpdateTimeIndex);
            member.isRegisteredUser = cursor.getInt(MemberTable.isRegUserIndex);
        }
        return member;
    }

    /**
     * Query by DB ID.
     * 
     * @param id
     * @return
     */
    public Member findById(long id)
    {
        // Returns the first matching row, or null when nothing matches or the read throws. It does
        // not filter on is_deleted, so a soft-deleted row is still returned. The id is compared as
        // a quoted literal, so id 5 gives _id="5".
        Member member = null;
        Cursor cursor = db.query(tableName, MemberTable.allColumns, "_id" + "=\"" + id + "\"", null,
                null, null, null);
        try
        {
            if (cursor.moveToFirst()) // move to the first row
            {
                member = readMember(cursor);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return member;
    }

    /**
     * Get registered user by natural userID
     * 
     * @param userId
     * @return
     */
    public Member findRegisteredByUserId(long userId)
    {
        // For userId 42 the clause is user_id="42" AND is_reg_user=1, with no is_deleted check.
        // Only the first matching row is read, and the result is null when none matches.
        Member member = null;
        StringBuffer sb = new StringBuffer()
                .append("user_id").append("=\"").append(userId)
                .append("\" AND ")
                .append(MemberTable.isRegUserColumn)
                .append("=1");
        Cursor cursor = db.query(tableName, MemberTable.allColumns, sb.toString(),
                null, null, null, null);
        try
        {
            if (cursor.moveToFirst()) // move to the first row
            {
                member = readMember(cursor);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return member;
    }

    /**
     * Query by user and relation.
     * 
     * @param userId
     * @param relation
     * @return
     */
    public Member findByUserAndRelation(long userId, int relation)
    {
        // Soft-deleted rows are excluded; if several live members share the user and relation,
        // only the first row returned is read.
        Member member = null;
        StringBuffer sb = new StringBuffer()
                .append("user_id").append("=\"").append(userId)
                .append("\"")
                .append(" AND ")
                .append(MemberTable.relationColumn).append("=\"").append(relation).append("\"")
                .append(" AND ")
                .append("is_deleted").append("=0");

        Cursor cursor = db.query(tableName, MemberTable.allColumns, sb.toString(),
                null, null, null, null);
        try
        {
            if (cursor.moveToFirst()) // move to the first row
            {
                member = readMember(cursor);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return member;
    }

    /**
     * Query by server id.
     * 
     * @param serverId
     * @return
     */
    public Member findByServerId(long serverId)
    {
        // Looks up by the server-assigned id rather than the local _id, without an is_deleted
        // filter; the result is null when no row matches or on error.
        Member member = null;
        Cursor cursor = db.query(tableName, MemberTable.allColumns,
                "server_id" + "=\"" + serverId + "\"",
                null, null, null, null);
        try
        {
            if (cursor.moveToFirst()) // move to the first row
            {
                member = readMember(cursor);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return member;
    }

    public int countMembers()
    {
        // Because it opens and closes the connection itself, it can be called without a prior
        // open(). It counts every row, across all users and including soft-deleted ones, and
        // returns 0 if the query fails, since the exception is ignored.
        int number = 0;
        open();
        Cursor cursor = null;
        try
        {
            String sql = "select count(*) from " + tableName;
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext())
            {
                number = cursor.getInt(0);
            }
        }
        catch (Exception ex)
        {}
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            close();
        }

        return number;
    }

    /**
     * List the member by user, and gender.
     * 
     * @param userId
     * @param gender
     * @return
     */
    public List<Member> listByUserAndGender(int userId, Integer gender)
    {
        // With a null gender this returns listByUserId, which drops soft-deleted rows. With a
        // gender it runs its own query without an is_deleted filter, so the two branches can
        // differ for the same user. Both order results by _id descending, and gender is appended
        // unquoted, so gender 1 gives gender = 1.
        List<Member> members = gender == null ? listByUserId(userId) : new ArrayList<Member>();
        if (gender != null) // 根据性别查找
        {
            Cursor cursor = db.query(tableName, MemberTable.allColumns,
                    "user_id" + "=\"" + userId + "\" AND "
                            + MemberTable.genderColumn + " = " + gender, null, null, null,
                    "_id" + " DESC");
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Member member = readMember(cursor);
                        members.add(member);
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return members;
    }

    /**
     * Have the member list by user id.
     * 
     * @param userId
     * @return
     */
    public List<Member> listByUserId(long userId)
    {
        // Returns the user's non-deleted members, with the most recently inserted _id first, or an
        // empty list when there are none. If an exception occurs mid-read, the rows collected so
        // far are returned.
        List<Member> members = new ArrayList<Member>();
        Cursor cursor = db.query(tableName, MemberTable.allColumns,
                "user_id" + "=\"" + userId + "\""
                        + " AND is_deleted=0", null, null, null,
                "_id" + " DESC");
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Member member = readMember(cursor);
                    members.add(member);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return members;
    }

    /**
     * List all the member that not synced to remote server.
     * 
     * @return
     */
    public List<Member> listUnsynced(int userId)
    {
        // Selects the user's rows with is_synced=0 and no is_deleted filter, so soft-deleted
        // members still waiting to sync are included.
        List<Member> members = new ArrayList<Member>();
        Cursor cursor = db.query(tableName, MemberTable.allColumns,
                "user_id" + "=\"" + userId + "\" and " + "is_synced" + "=0",
                null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Member member = readMember(cursor);
                    members.add(member);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return members;
    }

    /**
     * List the unregistered members.
     * 
     * @return
     */
    public List<Member> listUnregistered(int userId)
    {
        // Matches is_reg_user=0 only; a row whose is_reg_user is NULL is not returned, since
        // NULL=0 is not true in SQL.
        List<Member> members = new ArrayList<Member>();
        Cursor cursor = db.query(tableName, MemberTable.allColumns,
                "user_id" + "=\"" + userId + "\" and "
                        + MemberTable.isRegUserColumn + "=0", null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Member member = readMember(cursor);
                    members.add(member);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return members;
    }

    public void markRegistered(long id)
    {
        // Raw SQL sets is_reg_user to 1 by _id and leaves update_time and is_synced unchanged, so
        // this change alone does not make the row appear in listUnsynced.
        StringBuffer sql = new StringBuffer()
                .append("update ")
                .append(tableName)
                .append(" set ")
                .append(MemberTable.isRegUserColumn)
                .append("=1")
                .append(" where ")
                .append("_id")
                .append("=\"").append(id).append("\"");

        db.execSQL(sql.toString());
    }

    public synchronized void updateInfoTime(long id, long latestUpdateTime)
    {
        // synchronized only serialises calls on the same MemberDao instance. The time is written
        // as a bare number, then logged with the table name as tag.
        StringBuffer sql = new StringBuffer()
                .append("update ")
                .append(tableName)
                .append(" set ")
                .append(MemberTable.infoUpdateTimeColumn)
                .append("=")
                .append(latestUpdateTime)
                .append(" where ")
                .append("_id")
                .append("=\"").append(id).append("\"");

        db.execSQL(sql.toString());
        Logger.d(tableName, "latestUpdateTime=" + latestUpdateTime);
    }
}
