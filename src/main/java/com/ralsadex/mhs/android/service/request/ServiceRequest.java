package com.ralsadex.mhs.android.service.request;

import java.io.Serializable;

/**
 * Marks the parameters a {@link com.ralsadex.mhs.android.service.ServiceTask} is built with.
 */
public interface ServiceRequest extends Serializable {
}
