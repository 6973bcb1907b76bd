package com.ralsadex.mhs.phone.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈的实体类。
 */
public class FeedbackMessage implements Parcelable
{
    private static final String TAG = "FeedbackMessage";
    
    /**
     * Reply state codes, in order from none to replied.
     */
    public static final int REPLY_NONE = 0;
    public static final int REPLY_READ = 1;
    public static final int REPLY_REPLIED = 2;
    
    public static final int SOURCE_APP = 0;
    public static final int SOURCE_WEB = 1;
    
    
    private long id = 0;
    
    private String title = null;
    
    private String contact = null;
    
    private String address = null;
    
    private String name = null;
    
    private String images = null;
    
    /**
     * The -1 defaults for type and status fall outside the SOURCE_ and REPLY_ codes, so an unset
     * value matches none of them.
     */
    private int type = -1;
    
    private int status = -1;
    
    private long createTime = -1;
    
    private String reply = null;

    /**
     * 拼接所有字段
     */
    @Override
    public String toString(){
        // Joins every field with ", " and keeps a trailing separator. Null fields print as "null",
        // for example "5, null, null, null, null, null, -1, -1, -1, null, ".
        StringBuilder sb = new StringBuilder();
        sb.append(id).append(", ");
        sb.append(title).append(", ");
        sb.append(contact).append(", ");
        sb.append(address).append(", ");
        sb.append(name).append(", ");
        sb.append(images).append(", ");
        sb.append(type).append(", ");
        sb.append(status).append(", ");
        sb.append(createTime).append(", ");
        sb.append(reply).append(", ");
        return sb.toString();
    }
    
	@Override
	public int describeContents() 
	{
		// The parcel carries no file descriptors or other special contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		
	}

    /**
     * @return the createTime
     */
    public long getCreateTime()
    {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    /**
     * @return the reply
     */
    public String getReply()
    {
        return reply;
    }

    /**
     * @param reply the reply to set
     */
    public void setReply(String reply)
    {
        this.reply = reply;
    }

    /**
     * @return the id
     */
    public long getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @return the contact
     */
    public String getContact()
    {
        return contact;
    }

    /**
     * @param contact the contact to set
     */
    public void setContact(String contact)
    {
        this.contact = contact;
    }

    /**
     * @return the address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the images
     */
    public String getImages()
    {
        return images;
    }

    /**
     * Splits the comma-separated images string into a list, and null or empty gives an empty list.
     * Entries are not trimmed, so "a.jpg, b.jpg" yields "a.jpg" and " b.jpg". Trailing empty parts
     * are dropped, so "a,b," gives two entries, while "a,,b" keeps an empty middle entry.
     */
    public List<String> getImageList()
    {
        // A new list on each call, so callers can change it without touching images.
        List<String> ret = new ArrayList<String>();
        if(!TextUtils.isEmpty(images))
        {
            String[] pics = images.split(",");
            for(String s:pics)
            {
                ret.add(s);
            }
        }
        return ret;
    }
    /**
     * @param images the images to set
     */
    public void setImages(String images)
    {
        this.images = images;
    }

    /**
     * @return the type
     */
    public int getType()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * @return the status
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<FeedbackMessage> CREATOR = new FeedbackMessageCreator();
	
}
