/*
 * Mutable holder for start, end and total counts and a completion flag.
 */
package com.ralsadex.mhs.phone.emr.model;

public class RecordCounters {
    
    public int startCount   = 0;
    public int endCount     = 0;
    public int totalCount   = 0;
    public boolean completed = false;
    
}
