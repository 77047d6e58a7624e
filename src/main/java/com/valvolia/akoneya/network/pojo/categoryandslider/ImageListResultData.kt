/*
 * Holds an image id, serialized as "id", and its URL, which stays reassignable after construction.
 */
package com.valvolia.akoneya.network.pojo.categoryandslider

import com.google.gson.annotations.SerializedName

data class ImageListResultData(@SerializedName("id")
                               val imageId : Int = 0,
                               var imageUrl : String = "")
