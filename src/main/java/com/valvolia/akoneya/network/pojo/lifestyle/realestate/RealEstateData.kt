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
     * Unlike the other fields, title defaults to an empty string, not null.
     */
    var title: String=""


    /**
     * Writes a single non-zero int. The matching creator reads it back into a new instance with
     * default field values, or returns null when the int is 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<RealEstateData?> {
        override fun createFromParcel(parcel: Parcel): RealEstateData? {
            return parcel.readInt().let { if (it != 0) RealEstateData() else null }
        }

        override fun newArray(size: Int): Array<RealEstateData?> {
            return arrayOfNulls(size)
        }
    }
}
