/*
 * Mutable service entry with an id, name and price. It is parcelled as an id presence flag, the
 * id, the name and the price, and createFromParcel must read them in the order writeToParcel
 * writes them.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class AvailableService(
    var id: Long? = null,
    var serviceName: String? = null,
    var price: Double = 0.0
) : Parcelable

{

  class Creator : Parcelable.Creator<AvailableService> {
    override fun createFromParcel(parcel: Parcel): AvailableService {
      // A flag of 0 means no long follows, so the id stays null and the next read is the name.
      return AvailableService(
          if (parcel.readInt()==0) null else parcel.readLong(), parcel.readString(), parcel.readDouble()
      )
    }

    override fun newArray(size: Int): Array<AvailableService?> {
      return arrayOfNulls(size)
    }
  }



  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<AvailableService> =
        Creator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    id?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    }
      ?: parcel.writeInt(0)
    parcel.writeString(serviceName)
    parcel.writeDouble(price)
  }
}
