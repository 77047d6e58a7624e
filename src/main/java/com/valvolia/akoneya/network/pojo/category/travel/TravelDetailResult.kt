/*
 * Holds the details of one travel entry: id, title, location and photo are required, while the
 * descriptive texts, media list and credit may be absent.
 */
package com.valvolia.akoneya.network.pojo.category.travel

import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import java.util.ArrayList

/**
 * isSaved is nullable but defaults to false when the constructor omits it.
 */
data class TravelDetailResult(val id : Long,
                              val title : String,
                              val location : String,
                              val photo : String,
                              val overView : String?,
                              val history : String?,
                              val checkInPoint : String?,
                              val mediaList : ArrayList<SocialMediaData>?,
                              val credit : String?,
                              val isSaved : Boolean? = false)
