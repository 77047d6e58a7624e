package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import com.valvolia.akoneya.network.pojo.pagination.Pagination

import java.util.ArrayList

/**
 * Both properties start null, so callers must null-check them before use.
 */
class HouseKeepingPackageResult {
    /**
     * Returns the list of [HouseKeepingPackage].
     *
     * @return Returns the list.
     */
    var data: ArrayList<HouseKeepingPackage>? = null
        /**
         * Outside code can read data but never reassign it.
         */
        private set
    /**
     * Returns the [Pagination] information.
     *
     * @return Returns the instance.
     */
    var pagination: Pagination? = null
        private set
}
