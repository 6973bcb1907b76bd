/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

class ScheduleGridViewAdapterStub
{
}
