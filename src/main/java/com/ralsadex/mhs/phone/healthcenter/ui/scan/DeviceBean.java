/*
 * Holds the name, address and connection status of one device in the scan list, as shown by the
 * device list's adapter.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

public class DeviceBean
{
    private static final String TAG = "DeviceBean";


    // 设备状态：0=连接成功
    private int status = -1;
    /**
     * Defaults to -1 until set; the adapter shows that, like any status other than 0, as a failed
     * connection.
     */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    private String address;
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof DeviceBean))
            return false;

        DeviceBean bean = (DeviceBean) o;
        // Equality depends on the name alone, so beans that share a name but differ in address or
        // status compare equal; the receiver's name must be non-null, or this call throws
        // NullPointerException.
        return name.equals(bean.getName());
    }
}
