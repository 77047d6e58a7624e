/*
 * Holds the detail of one housekeeping order, filled by Gson from JSON where the lat and long keys
 * map onto the coordinate fields, and passed between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must walk the fields in the same order, because a
 * Parcel is a flat stream with no field names. Each nullable number or object is preceded by an
 * int flag, 1 for present and 0 for null. Nested vendor, vendor list and package objects are
 * written inline through their own writeToParcel and read back through their CREATORs.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.SetUpDataModel

/**
 * createFromParcel passes values to this constructor by position, so a new field must be added at
 * the same position here, in the reader and in writeToParcel.
 */
data class HouseKeepingDetailResult (
	val id: Long? = null,
	var orderCode:String?="",
	var isIndividual:Boolean=false,
	var desireDate:String?="",
	var desireTime:String?="",
	var desireTimeTo:String?="",
	var phone:String?="",
	var address:String?="",
	var orderDate:String?="",
	var serviceName:String?="",
	var rewardPoint:Int?=0,
	var point:Int?=0,
	var orderStatus:Int?=0,
	var duration:Int?=0,
	var totalPrice:Double?=0.0,
	var pricePerPoint:Double?=0.0,
	var hasReviewed:Boolean?=false,
	var squareFeet:Double?=0.0,
	var vendorList: ArrayList<HouseKeepingDetailVendorListData>? = arrayListOf(),
	var vendor: HouseKeepingDetailVendor?=null,
	var zone: SetUpDataModel?=null,
	var township: SetUpDataModel?=null,
	var packageDetail: PackageDetail?=null,
	@SerializedName(value = "lat")
	var latitide:Double?=null,
	@SerializedName(value = "long")
	var longitude:Double?=null
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<HouseKeepingDetailResult> = Creator()
	}

	class Creator : Parcelable.Creator<HouseKeepingDetailResult> {
		// Nullable values are preceded by a presence flag (1 = present, 0 = null)
		override fun createFromParcel(parcel: Parcel): HouseKeepingDetailResult {
			// Reads positionally in the exact write order; one missing or extra read shifts every
			// later value. Strings need no flag because writeString and readString carry null
			// themselves, and isIndividual is non-null, so its int is read straight as 1 for true.
			return HouseKeepingDetailResult(
			   if (parcel.readInt() != 0) parcel.readLong() else null,
			   parcel.readString(),
			   parcel.readInt() != 0,
			   parcel.readString(),
			   parcel.readString(),
			   parcel.readString(),
			   parcel.readString(),
			   parcel.readString(),
			   parcel.readString(),
			   parcel.readString(),
			   if (parcel.readInt() != 0) parcel.readInt() else null,
			   if (parcel.readInt() != 0) parcel.readInt() else null,
			   if (parcel.readInt() != 0) parcel.readInt() else null,
			   if (parcel.readInt() != 0) parcel.readInt() else null,
			   if (parcel.readInt() != 0) parcel.readDouble() else null,
			   if (parcel.readInt() != 0) parcel.readDouble() else null,
			   if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
			   if (parcel.readInt() != 0) parcel.readDouble() else null,
			   if (parcel.readInt() != 0) {
				   // A list of two vendors arrives as 1, 2, then two vendor records; an empty list
				   // arrives as 1, 0 and comes back as an empty list, not null.
				   val size = parcel.readInt()
				   val list = ArrayList<HouseKeepingDetailVendorListData>(size)
				   repeat(size) {
					   list.add(HouseKeepingDetailVendorListData.CREATOR.createFromParcel(parcel))
				   }
				   list
			   } else null,
			   if (parcel.readInt() != 0) HouseKeepingDetailVendor.CREATOR.createFromParcel(parcel) else null,
			   parcel.readParcelable<SetUpDataModel>(HouseKeepingDetailResult::class.java.classLoader),
			   parcel.readParcelable<SetUpDataModel>(HouseKeepingDetailResult::class.java.classLoader),
			   if (parcel.readInt() != 0) PackageDetail.CREATOR.createFromParcel(parcel) else null,
			   if (parcel.readInt() != 0) parcel.readDouble() else null,
			   if (parcel.readInt() != 0) parcel.readDouble() else null
			)
		}

		override fun newArray(size: Int): Array<HouseKeepingDetailResult?> {
			return arrayOfNulls(size)
		}
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (id != null) {
			parcel.writeInt(1)
			parcel.writeLong(id)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(orderCode)
		parcel.writeInt(if (isIndividual) 1 else 0)
		parcel.writeString(desireDate)
		parcel.writeString(desireTime)
		parcel.writeString(desireTimeTo)
		parcel.writeString(phone)
		parcel.writeString(address)
		parcel.writeString(orderDate)
		parcel.writeString(serviceName)
		writeNullableInt(parcel, rewardPoint)
		writeNullableInt(parcel, point)
		writeNullableInt(parcel, orderStatus)
		writeNullableInt(parcel, duration)
		writeNullableDouble(parcel, totalPrice)
		writeNullableDouble(parcel, pricePerPoint)
		// Copied into a local so the var can be smart-cast; true is written as 1, 1, false as 1, 0
		// and null as a lone 0.
		val hasReviewed = this.hasReviewed
		if (hasReviewed != null) {
			parcel.writeInt(1)
			parcel.writeInt(if (hasReviewed) 1 else 0)
		} else {
			parcel.writeInt(0)
		}
		writeNullableDouble(parcel, squareFeet)
		val vendorList = this.vendorList
		if (vendorList != null) {
			parcel.writeInt(1)
			parcel.writeInt(vendorList.size)
			for (data in vendorList) {
				// Written without a class name, so the reader must call
				// HouseKeepingDetailVendorListData.CREATOR directly rather than readParcelable.
				data.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
		val vendor = this.vendor
		if (vendor != null) {
			parcel.writeInt(1)
			vendor.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		// writeParcelable stores the class name with the object, which is why the reader passes a
		// class loader to readParcelable.
		parcel.writeParcelable(zone,flags)
		parcel.writeParcelable(township,flags)
		val packageDetail = this.packageDetail
		if (packageDetail != null) {
			parcel.writeInt(1)
			packageDetail.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		writeNullableDouble(parcel, latitide)
		writeNullableDouble(parcel, longitude)
	}

	/**
	 * A rewardPoint of 5 becomes the ints 1, 5, while null becomes a single 0, matching the flag
	 * check in createFromParcel.
	 */
	private fun writeNullableInt(parcel: Parcel, value: Int?) {
		if (value != null) {
			parcel.writeInt(1)
			parcel.writeInt(value)
		} else {
			parcel.writeInt(0)
		}
	}

	private fun writeNullableDouble(parcel: Parcel, value: Double?) {
		if (value != null) {
			parcel.writeInt(1)
			parcel.writeDouble(value)
		} else {
			parcel.writeInt(0)
		}
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}
}
