package com.ralsadex.mhs.android.service.model;

import java.io.Serializable;

/**
 * Marks a bean a service hands to {@link com.ralsadex.mhs.android.service.ServiceCallback}.
 */
public interface ServiceResponse extends Serializable {
}
