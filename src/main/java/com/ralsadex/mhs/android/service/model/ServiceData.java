package com.ralsadex.mhs.android.service.model;

import java.io.Serializable;

/**
 * Marks a bean that is sent to or kept from a service.
 */
public interface ServiceData extends Serializable {
}
