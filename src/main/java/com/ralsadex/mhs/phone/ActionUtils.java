package com.ralsadex.mhs.phone;

/**
 * ActionResolver under the name the daily-health alarms use.
 */
public class ActionUtils extends ActionResolver {
}
