package com.ralsadex.mhs.phone.storage;

/**
 * StoragePaths under the name some EMR pages use.
 */
public class PathUtil extends StoragePaths {
}
