/*
 * Reads and writes rows of the member table through the database, context and tableName inherited
 * from BaseDao, converting between EMR.Member objects and the column layout declared in
 * MemberTable. Writers build ContentValues or raw SQL from a Member, and every query projects
 * MemberTable.COLUMNS so that readRow can read each field by a fixed position. Name, phone and
 * address pass through EmrStringLookup.getPrimaryText before storage and through getSecondaryText
 * when read back, so the two calls must stay paired. Sync state is kept in is_synced and the
 * portrait flag: the unsynced queries pick rows whose flag is 0, and markPortraitSynced sets the
 * portrait flag to 1.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;
import com.ralsadex.mhs.phone.emr.util.EmrStringLookup;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberDao extends BaseDao
{
    // Never assigned; only used to reach the table's static constants
    public static final MemberTable CONTRACT = null;

    /**
     * tableName is set straight after super(context), so every later query, update and delete in
     * this class targets the member table.
     */
    public MemberDao(Context context)
    {
        super(context);
        tableName = CONTRACT.TABLE_NAME;
    }

    /**
     * Writes every stored field of the member, including ids, portrait and sync flags, which
     * update leaves alone.
     */
    public long insert(EMR.Member member)
    {
        ContentValues values = new ContentValues();
        values.put("user_id", member.userId);
        values.put("member_id", member.personId);
        values.put(CONTRACT.NAME_COLUMN, EmrStringLookup.getPrimaryText(context, member.name));
        values.put(CONTRACT.GENDER_COLUMN, member.sex);
        values.put(CONTRACT.BIRTHDAY_COLUMN, member.birthdate);
        values.put(CONTRACT.MARRIAGE_COLUMN, member.marry);
        values.put(CONTRACT.RELATIONSHIP_COLUMN, member.relation);
        values.put(CONTRACT.PORTRAIT_COLUMN, member.portrait);
        values.put(CONTRACT.PHONE_COLUMN, EmrStringLookup.getPrimaryText(context, member.phone));
        values.put(CONTRACT.ADDRESS_COLUMN, EmrStringLookup.getPrimaryText(context, member.address));
        values.put(CONTRACT.BLOOD_TYPE_COLUMN, member.blood);
        values.put("server_id", member.serverId);
        values.put("is_synced", member.sync);
        values.put("create_date", member.createDate);
        // update_time is stamped with the current clock, not taken from member.updateTime as
        // update does.
        values.put("update_time", System.currentTimeMillis());
        values.put(CONTRACT.EMR_UPDATE_TIME_COLUMN, member.emrUpdateTime);
        values.put(CONTRACT.IS_PORTRAIT_SYNCED_COLUMN, member.isPortraitSynced);
        // replace means a row that breaks a uniqueness constraint is deleted and re-inserted
        // instead of failing; the result is the new row id, or -1 on error.
        return database.replace(tableName, null, values);
    }

    /**
     * Rewrites only the editable profile fields, sync flags and update time of the row matched by
     * personId; user_id, server_id, portrait, create_date and emr_update_time stay unchanged, and
     * emr_update_time has its own writer in updateEmrUpdateTime.
     */
    public long update(EMR.Member member)
    {
        ContentValues values = new ContentValues();
        values.put(CONTRACT.NAME_COLUMN, EmrStringLookup.getPrimaryText(context, member.name));
        values.put(CONTRACT.GENDER_COLUMN, member.sex);
        values.put(CONTRACT.BIRTHDAY_COLUMN, member.birthdate);
        values.put(CONTRACT.MARRIAGE_COLUMN, member.marry);
        values.put(CONTRACT.RELATIONSHIP_COLUMN, member.relation);
        values.put(CONTRACT.PHONE_COLUMN, EmrStringLookup.getPrimaryText(context, member.phone));
        values.put(CONTRACT.ADDRESS_COLUMN, EmrStringLookup.getPrimaryText(context, member.address));
        values.put(CONTRACT.BLOOD_TYPE_COLUMN, member.blood);
        values.put("is_synced", member.sync);
        values.put("update_time", member.updateTime);
        values.put(CONTRACT.IS_PORTRAIT_SYNCED_COLUMN, member.isPortraitSynced);
        // Returns the number of rows changed, so 0 means no row had this member_id. SQLite reads
        // the double-quoted id as a string literal because no column has that name, and the INT
        // column's affinity lets it equal the stored number.
        return database.update(tableName, values, "member_id=\"" + member.personId + "\"", null);
    }

    @Override
    public Cursor getCursor()
    {
        // Returns every row unfiltered, in MemberTable.COLUMNS order; the caller owns the cursor
        // and must close it.
        return database.query(tableName, MemberTable.COLUMNS, null, null, null, null, null);
    }

    public int deleteByPersonId(int personId)
    {
        // Returns how many rows were removed; 0 when no member has this id.
        return database.delete(tableName, "member_id=\"" + personId + "\"", null);
    }

    /**
     * Maps the cursor's current row into a new Member, which works only when the cursor projects
     * MemberTable.COLUMNS in that order. A null cursor yields null.
     */
    private EMR.Member readRow(Cursor cursor)
    {
        EMR.Member member = null;
        if (cursor != null)
        {
            member = new EMR.Member();
            // Positions 0, 1 and 3 are _id, server_id and is_synced in COLUMNS; position 2,
            // is_deleted, is not read.
            member.id = cursor.getInt(0);
            member.serverId = cursor.getInt(1);
            member.userId = cursor.getInt(CONTRACT.USER_ID_INDEX);
            member.personId = cursor.getInt(CONTRACT.MEMBER_ID_INDEX);
            member.name = EmrStringLookup.getSecondaryText(context, cursor.getString(CONTRACT.NAME_INDEX));
            member.sex = cursor.getInt(CONTRACT.GENDER_INDEX);
            member.birthdate = cursor.getString(CONTRACT.BIRTHDAY_INDEX);
            member.marry = cursor.getInt(CONTRACT.MARRIAGE_INDEX);
            member.relation = cursor.getInt(CONTRACT.RELATIONSHIP_INDEX);
            member.portrait = cursor.getString(CONTRACT.PORTRAIT_INDEX);
            member.phone = EmrStringLookup.getSecondaryText(context, cursor.getString(CONTRACT.PHONE_INDEX));
            member.address = EmrStringLookup.getSecondaryText(context, cursor.getString(CONTRACT.ADDRESS_INDEX));
            member.blood = cursor.getString(CONTRACT.BLOOD_TYPE_INDEX);
            member.sync = cursor.getInt(3);
            member.createDate = cursor.getString(CONTRACT.CREATE_DATE_INDEX);
            member.updateTime = cursor.getLong(CONTRACT.UPDATE_TIME_INDEX);
            member.emrUpdateTime = cursor.getLong(CONTRACT.EMR_UPDATE_TIME_INDEX);
            member.isPortraitSynced = cursor.getInt(CONTRACT.IS_PORTRAIT_SYNCED_INDEX);

            // age is filled only when a birthday is stored; otherwise it keeps the default from
            // new EMR.Member().
            if (!TextUtils.isEmpty(member.birthdate))
            {
                member.age = AgeUtil.calculateAge(member.birthdate);
            }
        }
        return member;
    }

    /**
     * Returns the first matching row or null. An exception while reading is printed and also gives
     * null, and the finally block closes the cursor either way.
     */
    public EMR.Member queryByPersonId(int personId)
    {
        EMR.Member member = null;
        Cursor cursor = database.query(tableName, MemberTable.COLUMNS, "member_id=\"" + personId
                + "\"", null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                member = readRow(cursor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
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
     * Same single-row pattern as queryByPersonId, matched on server_id instead.
     */
    public EMR.Member queryByServerId(int serverId)
    {
        EMR.Member member = null;
        Cursor cursor = database.query(tableName, MemberTable.COLUMNS, "server_id=\"" + serverId
                + "\"", null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                member = readRow(cursor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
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
     * Only the first row matching both relationship and user is returned, even if several match.
     */
    public EMR.Member queryByRelationship(int relationship, int userId)
    {
        EMR.Member member = null;
        Cursor cursor = database.query(tableName, MemberTable.COLUMNS, CONTRACT.RELATIONSHIP_COLUMN + "="
                + relationship + " AND " + "user_id" + "=\"" + userId + "\"", null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                member = readRow(cursor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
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
     * Returns the user's members with the highest _id first, or an empty list when there are none.
     * If reading fails midway, the rows read so far are returned.
     */
    public List<EMR.Member> queryByUserId(int userId)
    {
        List<EMR.Member> list = new ArrayList<EMR.Member>();
        Cursor cursor = database.query(tableName, MemberTable.COLUMNS, "user_id=\"" + userId + "\"", null, null, null,
                "_id" + " DESC");
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * A null gender means no gender filter, so the result then equals queryByUserId, in the same
     * descending _id order.
     */
    public List<EMR.Member> queryByUserIdAndGender(int userId, Integer gender)
    {
        List<EMR.Member> list = null;
        if (gender == null)
        {
            list = queryByUserId(userId);
        }
        else
        {
            list = new ArrayList<EMR.Member>();
            Cursor cursor = database.query(tableName, MemberTable.COLUMNS, "user_id=\"" + userId + "\" AND " + CONTRACT.GENDER_COLUMN + " = " + gender, null, null, null,
                    "_id" + " DESC");
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        list.add(readRow(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Collects this user's rows with is_synced equal to 0; rows holding any other value, or NULL,
     * are left out.
     */
    public List<EMR.Member> queryUnsynced(int userId)
    {
        List<EMR.Member> list = new ArrayList<EMR.Member>();
        Cursor cursor = database.query(tableName, MemberTable.COLUMNS, "user_id=\"" + userId
                        + "\" and " + "is_synced" + "=0",
                null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询未同步到服务器的成员头像
     * @param userId
     * @return
     */
    public List<EMR.Member> queryPortraitUnsynced(int userId)
    {
        List<EMR.Member> list = new ArrayList<EMR.Member>();
        // Matches only rows whose portrait flag is exactly 0. Rows where the flag is NULL, such as
        // rows already present when ADD_IS_PORTRAIT_SYNCED_SQL added the column, do not match.
        Cursor cursor = database.query(tableName, MemberTable.COLUMNS, "user_id=\"" + userId
                        + "\" and " + CONTRACT.IS_PORTRAIT_SYNCED_COLUMN + "=0",
                null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 标记成员头像已同步
     * @param personId
     */
    public void markPortraitSynced(int personId)
    {
        // execSQL returns nothing, so the caller cannot tell whether any row had this member_id.
        StringBuffer sql = new StringBuffer("update ").append(tableName).append(" set ").
                append(MemberTable.IS_PORTRAIT_SYNCED_COLUMN).append("=1").append(" where ").
                append("member_id").append("=\"").append(personId).append("\"");
        database.execSQL(sql.toString());
    }

    /**
     * synchronized serializes calls made on this same DAO instance only. The new value is then
     * logged with the table name as tag.
     */
    public synchronized void updateEmrUpdateTime(int personId, long emrUpdateTime)
    {
        StringBuffer sql = new StringBuffer("update ").append(tableName).append(" set ").
                append(CONTRACT.EMR_UPDATE_TIME_COLUMN).append("=").append(emrUpdateTime).append(" where ").
                append("member_id").append("=\"").append(personId).append("\"");
        database.execSQL(sql.toString());
        Logger.d(tableName, "latestUpdateTime=" + emrUpdateTime);
    }

    public boolean hasSelfRecord(int userId)
    {
        boolean has = false;
        Cursor c = null;
        // count(*) always yields one row; the result is true when at least one row of this user
        // has relationship 0.
        StringBuffer sb = new StringBuffer("select count(*) from ").append(tableName).append(" where ").
                append(MemberTable.RELATIONSHIP_COLUMN).append("=\"").append(0).append("\" and ").
                append("user_id").append("=\"").append(userId).append("\"");
        try
        {
            c = database.rawQuery(sb.toString(), null);
            if (c.moveToFirst())
            {
                if (c.getInt(0) > 0)
                {
                    has = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return has;
    }

}
