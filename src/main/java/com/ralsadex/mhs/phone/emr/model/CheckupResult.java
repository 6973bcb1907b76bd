package com.ralsadex.mhs.phone.emr.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One check-up result of a member (a row of the checkup table): the item, the value measured
 * and how it compares with the item's reference (resultStatus: 1 normal, 2 high, 3 low).
 */
public class CheckupResult {
	public int		id				= 0;
	public int		serverId		= -1;
	public int		isDeleted		= 0;
	public int		isSynced		= 0;
	public int		memberId		= 0;
	public int		relationId		= 0;
	public int		checkupId		= 0;
	public String	checkupName		= "";
	public String	resultValue		= "";
	public int		resultStatus	= 0;
	public String	unit			= "";
	public String	reference		= "";
	public String	createDate		= null;

	/** The result as the check-up upload sends it. */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", serverId);
		json.put("clientId", id);
		json.put("patientId", memberId);
		json.put("itemId", checkupId);
		json.put("value", resultValue);
		json.put("result", resultStatus);
		if (createDate != null) {
			json.put("checkDate", createDate);
		}
		return json;
	}
}
