/*
 * Extends BaseLifeStyleResult with a listing's size, rooms, floors, price, title and four
 * SetUpDataModel lookups, written to a Parcel after the inherited fields. writeToParcel and
 * readFromParcel each call super first and then handle thirteen fields in one fixed order, which
 * must stay aligned because the parcel holds no field names. CREATOR reads a leading int and, when
 * it is non-zero, fills an empty instance through readFromParcel. Subclasses reuse readFromParcel
 * this way and then append their own fields.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.lifestyle.BaseLifeStyleResult

open class RealEstateData(

) :BaseLifeStyleResult(){
    var squareFeet: Double? = null
    var bedRoom: Int? = null
    var buildingType: SetUpDataModel? = null
    var sellType: SetUpDataModel? = null
    var zone: SetUpDataModel? = null
    var township: SetUpDataModel? = null
    var floor: Int? = null
    var width: Double? = null
    var bathRoom: Int? = null
    var price: Double? = null
    var length: Double? = null
    var totalFloor: Int? = null
    /**
     * Non-null with an empty default, so it is never written as null.
     */
    var title: String=""


    /**
     * Writes a non-zero int, the inherited fields and then these. The matching creator reads them
     * back into a new instance, or returns null when the int is 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // writeValue writes a type tag before each nullable number, so a null field reads back as
        // null rather than zero.
        dest.writeValue(squareFeet)
        dest.writeValue(bedRoom)
        // writeParcelable writes a null marker or the object's class name and contents, so each
        // lookup may be null.
        dest.writeParcelable(buildingType, flags)
        dest.writeParcelable(sellType, flags)
        dest.writeParcelable(zone, flags)
        dest.writeParcelable(township, flags)
        dest.writeValue(floor)
        dest.writeValue(width)
        dest.writeValue(bathRoom)
        dest.writeValue(price)
        dest.writeValue(length)
        dest.writeValue(totalFloor)
        dest.writeString(title)
    }

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
        // One loader serves every read, since readValue needs none for boxed numbers and
        // readParcelable uses it for the SetUpDataModel lookups.
        val loader = SetUpDataModel::class.java.classLoader
        // Each cast expects the type written at this position, so a write order that drifts makes
        // it throw ClassCastException.
        squareFeet = parcel.readValue(loader) as Double?
        bedRoom = parcel.readValue(loader) as Int?
        buildingType = parcel.readParcelable(loader)
        sellType = parcel.readParcelable(loader)
        zone = parcel.readParcelable(loader)
        township = parcel.readParcelable(loader)
        floor = parcel.readValue(loader) as Int?
        width = parcel.readValue(loader) as Double?
        bathRoom = parcel.readValue(loader) as Int?
        price = parcel.readValue(loader) as Double?
        length = parcel.readValue(loader) as Double?
        totalFloor = parcel.readValue(loader) as Int?
        title = parcel.readString().orEmpty()
    }

    companion object CREATOR : Parcelable.Creator<RealEstateData?> {
        override fun createFromParcel(parcel: Parcel): RealEstateData? {
            // The leading int is consumed here, so readFromParcel starts at the inherited fields;
            // 0 yields null and any other value yields an instance.
            return parcel.readInt().let { if (it != 0) RealEstateData().apply { readFromParcel(parcel) } else null }
        }

        override fun newArray(size: Int): Array<RealEstateData?> {
            return arrayOfNulls(size)
        }
    }
}
