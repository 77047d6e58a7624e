/*
 * Holds a directory category's id, name, logo, colors and content count, and flattens it into an
 * Android Parcel and back; writeToParcel and Creator.createFromParcel must use exactly the same
 * field order.
 */
package com.valvolia.akoneya.network.pojo.category.directory.category

import android.os.Parcel
import android.os.Parcelable

data class DirectoryCategoryData (
    val id : Long? = null,
    val name : String? = null,
    val logo : String? = null,
    var primaryColor : String? = null,
    var secondaryColor: String? = null,
    val totalContent : Int? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written with a leading presence flag (1 = present, 0 = null)
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no presence flag because Parcel's writeString and readString carry null
        // themselves.
        parcel.writeString(this.name)
        parcel.writeString(this.logo)
        parcel.writeString(this.primaryColor)
        parcel.writeString(this.secondaryColor)
        // For id=5 and totalContent=null the parcel holds 1, 5L, the four strings, then 0.
        if (totalContent != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalContent)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, and treats any nonzero flag as
     * present.
     */
    class Creator : Parcelable.Creator<DirectoryCategoryData> {
        override fun createFromParcel(parcel: Parcel): DirectoryCategoryData {

            return DirectoryCategoryData(
                id = if (parcel.readInt() != 0) parcel.readLong() else null,
                name = parcel.readString(),
                logo = parcel.readString(),
                primaryColor = parcel.readString(),
                secondaryColor = parcel.readString(),
                totalContent = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        /**
         * Returns an all-null array of the requested size for reading arrays of this type.
         */
        override fun newArray(size: Int): Array<DirectoryCategoryData?> {
            return arrayOfNulls(size)
        }
        }
    companion object {
        /**
         * Exposes CREATOR as a static Java field, which the Parcelable framework looks up by that
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DirectoryCategoryData> = Creator()
    }

}
