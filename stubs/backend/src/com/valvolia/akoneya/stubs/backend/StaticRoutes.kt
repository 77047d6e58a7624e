// Stand-in for the app's backend: the files under static/ (uploaded photos, plain generated images, the app package).
package com.valvolia.akoneya.stubs.backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/**
 * GET static/{name}: `upload-<id>` is a photo a user uploaded; a `.png` is a small plain image whose
 * colour follows from its name; an `.apk` is a placeholder package for the update download.
 */
fun staticRoutes(router: Router) {
    router.get("static/{name}") { call ->
        val name = call.vars.getValue("name")
        when {
            name.startsWith("upload-") -> {
                val upload = router.store["uploads"].find(name.removePrefix("upload-").toLongOrNull() ?: 0)
                    ?: throw HttpError(404, "No file $name")
                val bytes = Base64.getDecoder().decode(upload.str("data"))
                Reply(200, bytes = bytes, type = if (bytes.firstOrNull() == 0x89.toByte()) "image/png" else "image/jpeg")
            }
            name.endsWith(".png") -> {
                val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
                val rgb = name.hashCode() and 0x7f7f7f or 0x404040
                for (x in 0 until 32) for (y in 0 until 32) image.setRGB(x, y, rgb)
                val out = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }
                Reply(200, bytes = out.toByteArray(), type = "image/png")
            }
            name.endsWith(".apk") ->
                Reply(200, bytes = "placeholder package".toByteArray(), type = "application/vnd.android.package-archive")
            else -> throw HttpError(404, "No file $name")
        }
    }
}
