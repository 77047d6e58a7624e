// Stand-in for the app's backend: a user's photo gallery (the photos of their posts).
package com.valvolia.akoneya.stubs.backend

/**
 * GET newsfeed/api/v1.0/users/{userId}/profile/gallery: the photos of the `galleryPhotos` collection
 * (`userId`, `url`, `type`) that the user posted, newest first, 10 a page, as the app's SocialMediaData
 * (`id` as text, `url`, `type`). Open to guests, as the photo viewer pages on for any photo it shows.
 */
fun galleryRoutes(router: Router) {
    val photos = router.store["galleryPhotos"]

    router.get("newsfeed/api/v1.0/users/{userId}/profile/gallery") { call ->
        val owner = call.longVar("userId")
        val page = page(photos.where { it.long("userId") == owner }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { json("id" to it.id.toString(), "url" to it.str("url"), "type" to it.str("type")) }, page.nextId)))
    }
}
