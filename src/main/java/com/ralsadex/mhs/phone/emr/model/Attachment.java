package com.ralsadex.mhs.phone.emr.model;

/**
 * An image attached to a symptom description, a diagnosis or a cure (a row of the attachment
 * table). ownerType tells which: 1 description, 2 diagnosis, 3 cure; ownerId is the owner's
 * local row. fileName is relative to the attachment folder; localPath, when set, is a picked
 * file not yet copied there.
 */
public class Attachment {
	public int		id			= 0;
	public int		serverId	= -1;
	public int		ownerId		= 0;
	public int		ownerType	= 0;
	public int		fileType	= 0;
	public String	fileName	= "";
	public int		isSynced	= 0;
	public String	localPath	= null;
	/** Marks the grid's "add" cell, which holds no image. */
	public boolean	isDefault	= false;

	/** The grid's "add" cell. */
	public boolean isPlaceholder() {
		return isDefault;
	}

	/** Listed by the server but not downloaded yet (the course parser marks it isSynced -1). */
	public boolean isRemote() {
		return isSynced == -1;
	}

	/** The folder of a picked image not yet copied into the attachment folder (ends with "/"). */
	public String getPath() {
		return localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getRecordId() {
		return ownerId;
	}

	public int getOwnerType() {
		return ownerType;
	}
}
