package com.ralsadex.mhs.phone.emr.model;

/**
 * Holds one record row together with a UI-only visible flag. Ordering goes through compareById.
 */
public class RecordEntry implements Comparable {
    
    private int id       = 0;
    private String code  = "";
    private String name  = "";
    private String address = "";
    private String phone = "";
    private String email = "";
    private String note  = "";
    private boolean enabled = false;
    
    // UI控制变量
    private boolean visible = false;
    
    /**
     * Leaves every String field as "" and both flags false.
     */
    public RecordEntry() {}


    @Override
	public int compareTo(Object another) {
        // The cast is unchecked, so an argument that is not a RecordEntry throws
        // ClassCastException.
        return this.compareById((RecordEntry) another);
    }
	
    public int compareById(RecordEntry another) {
        // Returns -1 when this id is greater, 1 when it is smaller and 0 when equal. For example,
        // ids 5 vs 3 give -1 and ids 3 vs 5 give 1.
        return this.getId() > another.getId() ? -1 : (this.getId() < another.getId() ? 1 : 0);
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
    	this.address = address;
    }
    
    public String getAddress() {
        return address;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }
    
    
    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    
    
    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    
    
    @Override
    public String toString() {
        // Produces text such as "---> id[7]. name [true]", where the bracketed boolean is the
        // visible flag.
        StringBuffer sbItem = new StringBuffer();
        sbItem.append("---> id[").append(this.id).append("]. ")
            .append(this.name).append(" [")
            .append(this.visible).append("]");
        
        return sbItem.toString();
    }

}
