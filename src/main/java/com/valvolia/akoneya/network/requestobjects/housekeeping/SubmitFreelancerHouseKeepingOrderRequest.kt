/*
 * Carries a freelancer housekeeping order, including its optional vendor ids, time window,
 * location and contact details, as a Parcelable so it can move between Android components.
 * writeToParcel and Creator.createFromParcel must handle the fields in exactly the same order and
 * types, so any added or reordered field must change in both.
 */
package com.valvolia.akoneya.network.requestobjects.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class SubmitFreelancerHouseKeepingOrderRequest(
	val serviceTypeId: Long,
	var vendorIds: ArrayList<Long>?,
	val desireDate: String,
	val desireTime: String,
	val desireTimeTo: String,
	val duration: Int,
	val note: String,
	val zoneId: Long,
	val townshipId: Long,
	val address: String,
	val phone: String,
	val point: Int,
	val addressLatitude: Double,
	val addressLongitude: Double
) : Parcelable {
	companion object {
		/**
		 * Exposes CREATOR as a real static field, which is where the Android framework looks for
		 * it.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<SubmitFreelancerHouseKeepingOrderRequest> = Creator()
	}

	class Creator : Parcelable.Creator<SubmitFreelancerHouseKeepingOrderRequest> {
		/**
		 * Each readString()!! throws if the stored string is null, because the constructor takes
		 * only non-null strings.
		 */
		override fun createFromParcel(parcel: Parcel) = SubmitFreelancerHouseKeepingOrderRequest(parcel.readLong(), if (parcel.readInt() != 0) {
			// Vendor ids are written as a presence flag, a count, then each id
			val size = parcel.readInt()
			val list = ArrayList<Long>(size)
			// A count of 0 gives the empty range 0..-1, so the result is an empty list rather than
			// null.
			for (i in 0..size - 1) {
				list.add(parcel.readLong())
			}
			list
		} else {
			null
		},
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readLong(),
		parcel.readLong(),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readDouble(),
		parcel.readDouble())

		override fun newArray(size: Int): Array<SubmitFreelancerHouseKeepingOrderRequest?> = arrayOfNulls(
			size)
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(serviceTypeId)
		// The local copy lets the mutable property smart-cast to non-null inside the check.
		val vendorIds = this.vendorIds
		if (vendorIds != null) {
			dest.writeInt(1)
			dest.writeInt(vendorIds.size)
			for (vendorId in vendorIds) {
				dest.writeLong(vendorId)
			}
		}
		else {
			dest.writeInt(0)
		}
		dest.writeString(desireDate)
		dest.writeString(desireTime)
		dest.writeString(desireTimeTo)
		dest.writeInt(duration)
		dest.writeString(note)
		dest.writeLong(zoneId)
		dest.writeLong(townshipId)
		dest.writeString(address)
		dest.writeString(phone)
		dest.writeInt(point)
		dest.writeDouble(addressLatitude)
		dest.writeDouble(addressLongitude)
	}
}
