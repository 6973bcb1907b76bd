/*
 * Saves downloaded checkup results for mapped members only: each memberId holding a known server
 * member id is replaced by the local id, and the others are dropped. A result is inserted only if
 * no row with its server id exists, so stored ones are never changed; a null response stores
 * nothing.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.CheckupDao;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.response.RecordItemsJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检项目的保存, 本地已存在的项目不再插入. 
 */
class RecordSaveCallback extends ResponseCallback<RecordItemsJsonParser.ItemArrayParser> {

	final EmrSync owner;

	RecordSaveCallback(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void onResult(Integer status, RecordItemsJsonParser.ItemArrayParser parser) {
		if (null == parser) {
			return;
		}

		CheckupResult[] items = parser.items;
		if(null != items) {
			List<CheckupResult> entities = new ArrayList<CheckupResult>();
			for (CheckupResult item : items) {
				if(owner.memberIds.containsKey(item.memberId)) {
					item.memberId = owner.memberIds.get(item.memberId);
					entities.add(item);
				}
			}
			items = entities.toArray(new CheckupResult[0]);
		}

		CheckupDao dao = new CheckupDao(owner.context);
		dao.open();
		try {
			for (int i = 0; i < items.length; i++) {
				if (null == dao.findByServerId(items[i].serverId)) {
					dao.insert(items[i]);
				}
			}
		} catch(Exception e) {
			// An exception stops the remaining inserts, is printed, and the DAO is still closed.
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
}
