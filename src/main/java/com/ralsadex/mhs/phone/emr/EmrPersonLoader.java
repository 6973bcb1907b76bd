/*
 * Reads a user's family members from the local member table and converts them into
 * CommonEMR.Person objects. Only members with a positive server ID are returned, and the member
 * with relation 0 is moved to the front. When the local query gives null, it starts a member sync
 * whose listener ignores the outcome, and it returns null instead of a list.
 */
package com.ralsadex.mhs.phone.emr;

import android.content.Context;

import com.ralsadex.mhs.phone.db.bean.CommonEMR;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync2.EmrSync;

import java.util.ArrayList;
import java.util.List;

public class EmrPersonLoader {
	/***
	 * 从本地读取自己和家人的信息，本地没有记录时触发与服务端的同步。
	 * 
	 * @param context
	 *            调用该方法Activity
	 * @param userId
	 *            用户ID
	 */
	public List<CommonEMR.Person> getContentPerson(Context context, Long userId) {
		List<EMR.Member> personList = null;
        List<CommonEMR.Person> commonPersonList = null;

		EMR.Member person = null;
        // The DAO is opened just for this single query and closed before the rows are processed.
        MemberDao mMemberDao = new MemberDao(context);
        mMemberDao.open();
        personList = mMemberDao.queryByUserId(userId.intValue());
        mMemberDao.close();
		if (personList != null) {
            commonPersonList = new ArrayList<CommonEMR.Person>();
			int i = 0;
			for (i = 0; i < personList.size(); i++) {
				// Rows with serverId 0 or the BaseRecord default of -1 are skipped.
				if (personList.get(i).serverId > 0) {
					if (personList.get(i).relation != 0) {
                        commonPersonList.add(transToCommonPerson(personList.get(i)));
					} else {
						// relation 0 is put at the head of the list
						person = personList.get(i);
					}
				}
			}
			// Only the last relation-0 member seen is kept, and any earlier ones are dropped. For
			// example, members with relations 1, 0, 3 come back ordered 0, 1, 3.
			if (person != null) {
                commonPersonList.add(0, transToCommonPerson(person));
			}
		} else {
			// An empty but non-null list does not reach this branch; it yields an empty list and
			// no sync.
			EmrSync emrSync = new EmrSync();
			emrSync.setListener(new EmptyCallback(this));
			emrSync.refreshMembers();
		}
		return commonPersonList;
	}

    /**
     * Copies the fields one by one. The member's phone, address, blood and isPortraitSynced are
     * not carried over to the Person.
     */
    private com.ralsadex.mhs.phone.db.bean.CommonEMR.Person transToCommonPerson(EMR.Member person) {
        com.ralsadex.mhs.phone.db.bean.CommonEMR.Person result = new com.ralsadex.mhs.phone.db.bean.CommonEMR.Person();
        result.age = person.age;
        result.birthdate = person.birthdate;
        result.createDate = person.createDate;
        result.emrUpdateTime = person.emrUpdateTime;
        result.id = person.id;
        result.marry = person.marry;
        result.name = person.name;
        result.personId = person.personId;
        result.portrait = person.portrait;
        result.relation = person.relation;
        result.serverId = person.serverId;
        result.sex = person.sex;
        result.sync = person.sync;
        result.updateTime = person.updateTime;
        result.userId = person.userId;
        return result;
    }


}
