/*
 * Immutable user record that parcels an id presence flag, then the id if it has one, then name and
 * profile; the creator reads them back in that same order.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import android.os.Parcel
import android.os.Parcelable

data class CarRentalUser(
  val id: Long? = null,
  val name: String? = null,
  val profile: String?=""
) : Parcelable {

  class Creator : Parcelable.Creator<CarRentalUser> {
    override fun createFromParcel(parcel: Parcel): CarRentalUser {
      return CarRentalUser(
        if (parcel.readInt()==0) null else parcel.readLong(), parcel.readString(), parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<CarRentalUser?> {
      return arrayOfNulls(size)
    }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<CarRentalUser> =
        Creator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A null id writes only 0, while a non-null id writes 1 and then the long, so an id of 5
    // becomes 1 followed by 5.
    id?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    }
      ?: parcel.writeInt(0)
    parcel.writeString(name)
    parcel.writeString(profile)
  }
}
