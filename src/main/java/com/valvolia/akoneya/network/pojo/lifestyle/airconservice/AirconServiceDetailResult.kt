/*
 * Holds one air-conditioner service order as parsed by Gson, with the JSON keys lat and long
 * mapped onto the coordinate fields, and lets it be passed between Android components as a
 * Parcelable. writeToParcel emits every field in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two must therefore be edited
 * together, since adding, removing or reordering a field on one side shifts every later read.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.SetUpDataModel
import kotlinx.parcelize.parcelableCreator

data class  AirconServiceDetailResult (

	val id: Long? = null,
	val vendorId: Long? = null,
	var details: ArrayList<AirconServiceDetailOrderItemData>? =  arrayListOf(),
	var orderCode : String? = "",
	var desireDate: String? = "",
	var desireTime: String? = "",
	var phone: String? = "",
	var address: String? = "",
	var submitOrderDate: String? = "",
	var rewardPoint : Int = 0,
	var orderStatus : Int = 0,
	var totalPrice: Double = 0.0,
	var pointDiscount: Double = 0.0,
	var hasReviewed: Boolean = false,
	var vendorList: ArrayList<AirconServiceVendor>? = arrayListOf(),
	var vendor : AirconServiceVendor? = null,
	var zone: SetUpDataModel? = null,
	var township: SetUpDataModel? = null,
	@SerializedName("lat")
	var latitide : Double? = null,
	@SerializedName("long")
	var longitude : Double? = null

	): Parcelable {
	// Nullable values are preceded by a presence flag (1 = present, 0 = null)
	constructor(parcel: Parcel) : this(
		if (parcel.readInt() != 0) parcel.readLong() else null,
		if (parcel.readInt() != 0) parcel.readLong() else null,
		if (parcel.readInt() != 0) {
			// The size follows the presence flag, so a two-item list is written as 1, 2, then each
			// item's fields; reading the size first tells the loop how many items to pull.
			val size = parcel.readInt()
			ArrayList<AirconServiceDetailOrderItemData>(size).apply {
				repeat(size) { add(AirconServiceDetailOrderItemData.CREATOR.createFromParcel(parcel)) }
			}
		} else null,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readInt() != 0,
		if (parcel.readInt() != 0) {
			val size = parcel.readInt()
			ArrayList<AirconServiceVendor>(size).apply {
				// Vendors are rebuilt by the parcelize creator, so the bytes must come from the
				// vendor's own writeToParcel, as the loops below write them.
				repeat(size) { add(parcelableCreator<AirconServiceVendor>().createFromParcel(parcel)) }
			}
		} else null,
		if (parcel.readInt() != 0) parcelableCreator<AirconServiceVendor>().createFromParcel(parcel) else null,
		parcel.readParcelable<SetUpDataModel>(AirconServiceDetailResult::class.java.classLoader),
		parcel.readParcelable<SetUpDataModel>(AirconServiceDetailResult::class.java.classLoader),
		if (parcel.readInt() != 0) parcel.readDouble() else null,
		if (parcel.readInt() != 0) parcel.readDouble() else null) {
	}

	/**
	 * Strings carry no flag because writeString already encodes null, and rewardPoint through
	 * hasReviewed are non-null primitives written bare.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (id != null) {
			parcel.writeInt(1)
			parcel.writeLong(id)
		} else {
			parcel.writeInt(0)
		}
		if (vendorId != null) {
			parcel.writeInt(1)
			parcel.writeLong(vendorId)
		} else {
			parcel.writeInt(0)
		}
		if (details != null) {
			parcel.writeInt(1)
			parcel.writeInt(details!!.size)
			for (item in details!!) {
				item.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(orderCode)
		parcel.writeString(desireDate)
		parcel.writeString(desireTime)
		parcel.writeString(phone)
		parcel.writeString(address)
		parcel.writeString(submitOrderDate)
		parcel.writeInt(rewardPoint)
		parcel.writeInt(orderStatus)
		parcel.writeDouble(totalPrice)
		parcel.writeDouble(pointDiscount)
		// The reader treats any nonzero int as true.
		parcel.writeInt(if (hasReviewed) 1 else 0)
		if (vendorList != null) {
			parcel.writeInt(1)
			parcel.writeInt(vendorList!!.size)
			for (item in vendorList!!) {
				item.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
		if (vendor != null) {
			parcel.writeInt(1)
			vendor?.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		// writeParcelable records the class name ahead of the data, which is why the reader passes
		// a class loader for zone and township.
		parcel.writeParcelable(zone, flags)
		parcel.writeParcelable(township, flags)

		// The coordinates are written last, so a reader that stops early loses them first.
		if (latitide != null) {
			parcel.writeInt(1)
			parcel.writeDouble(latitide!!)
		} else {
			parcel.writeInt(0)
		}

		if (longitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(longitude!!)
		} else {
			parcel.writeInt(0)
		}



	}

		override fun describeContents(): Int {
		return 0
	}

	/**
	 * Android looks up the CREATOR name to rebuild instances, and newArray returns an array of
	 * nulls of the requested size.
	 */
	companion object CREATOR : Parcelable.Creator<AirconServiceDetailResult> {
		override fun createFromParcel(parcel: Parcel): AirconServiceDetailResult {
			return AirconServiceDetailResult(parcel)
		}

		override fun newArray(size: Int): Array<AirconServiceDetailResult?> {
			return arrayOfNulls(size)
		}
	}
}
