/*
 * Describes one service package by its id, its category id, a name, two description strings and an
 * image string, and lets it pass through an Android Parcel. writeToParcel and createFromParcel use
 * the same sequence: two optional Longs, each behind a 1/0 marker, then four strings.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class PackageDetail constructor(
    val id: Long? = null,
    val serviceCategoryId: Long? = null,
    val serviceName: String? = "",
    val serviceDescription: String? = "",
    val serviceDetailDescription: String? = "",
    val image: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (id != null) {
                this.writeInt(1)
                this.writeLong(id)
            } else this.writeInt(0)
            // Each nullable Long gets its own marker, so a null id followed by category 7 writes
            // 0, 1, 7.
            if (serviceCategoryId != null) {
                this.writeInt(1)
                this.writeLong(serviceCategoryId)
            } else this.writeInt(0)
            this.writeString(serviceName)
            this.writeString(serviceDescription)
            this.writeString(serviceDetailDescription)
            this.writeString(image)
        }
    }

    companion object CREATOR : Parcelable.Creator<PackageDetail> {
        override fun createFromParcel(parcel: Parcel): PackageDetail {
            return parcel.run {
                // Constructor arguments are evaluated left to right, and that order is what pairs
                // each readInt marker with its readLong.
                PackageDetail(
                    if (readInt() != 0) readLong() else null,
                    if (readInt() != 0) readLong() else null,
                    readString(),
                    readString(),
                    readString(),
                    readString())
            }
        }

        /**
         * Returns an empty array of the requested size, for the Parcelable machinery to fill.
         */
        override fun newArray(size: Int): Array<PackageDetail?> {
            return arrayOfNulls(size)
        }
    }
}
