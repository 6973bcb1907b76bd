/*
 * Saves downloaded members and records in owner.memberIds the local personId that each server id
 * maps to, for the record callbacks to use. A member is matched first by server id, then by
 * relationship for the current user, and otherwise inserted with a new id, each in its own
 * transaction. Duplicate names for the user are then made unique, and MSG_ALL_DONE is posted on
 * every path.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.response.HealthDataParser;

import java.util.HashMap;
import java.util.List;

/**
 * 成员信息的获取与保存. 
 */
class MemberCallback extends ResponseCallback<HealthDataParser.PatientInfos> {

	final EmrSync owner;

	MemberCallback(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void onResult(Integer status, HealthDataParser.PatientInfos parser) {
		if (null == parser) {
			owner.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
			return;
		}

		EMR.Member[] members = parser.patients;
		if (null != members && members.length > 0) {
			owner.dao = new IdMgDao(owner.context);
			MemberDao dao = new MemberDao(owner.context);

			for (int i = 0; i < members.length; i++) {
				try {
					SQLiteDatabase db = owner.dao.beginTransaction();
					dao.setDatabase(db);
					EMR.Member entity = dao.queryByServerId(members[i].serverId);
					if (null != entity) {
						// A match by server id is overwritten only when the local time is missing
						// or the server's is strictly newer, keeping the local id and personId.
						if (entity.updateTime == null
								|| members[i].updateTime != null
										&& entity.updateTime < members[i].updateTime) {
							members[i].id = entity.id;
							members[i].personId = entity.personId;
							dao.update(members[i]);
						}
					} else {
						entity = dao.queryByRelationship(members[i].relation, owner.userId);
						if (null != entity) {
							members[i].id = entity.id;
							members[i].personId = entity.personId;
							dao.update(members[i]);
						} else {
							entity = members[i];
							// A new member gets its personId from the id counter and sync set to
							// -1; a non-positive id leaves it uninserted.
							int id = owner.dao.bumpMaxId("member");
							if (id > 0) {
								entity.personId = id;
								entity.sync = -1;
								dao.insert(entity);
							}
						}
					}
					owner.memberIds.put(members[i].serverId, entity.personId);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					owner.dao.endTransaction();
				}
			}

			// 防止成员重名.
			dao.open();
			HashMap<String, Integer> refs = new HashMap<String, Integer>();
			List<EMR.Member> dbMembers = dao.queryByUserId(owner.userId);
			if (null != dbMembers) {
				for (EMR.Member member : dbMembers) {
					// For names A, A, A the second becomes A(1) and the third A(2); each renamed
					// member is updated and a new EmrSyncManager runs for its personId.
					Integer count = refs.get(member.name);
					if (null == count) {
						refs.put(member.name, 1);
					} else {
						refs.put(member.name, count + 1);
						member.name += "(" + count + ")";
						refs.put(member.name, 1);
						dao.update(member);
						new EmrSyncManager().execute(member.personId);
					}
				}
			}
			dao.close();

			Logger.d(owner.tag, "memberIdsMapping=" + String.valueOf(owner.memberIds));
			owner.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
		} else {
			owner.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
		}
	}
}
