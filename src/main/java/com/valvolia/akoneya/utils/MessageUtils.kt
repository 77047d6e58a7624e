/*
 * Builds the fixed lists that menus, option sheets and pickers show. Most lists come from the
 * first N values of an enum, each wrapped in OptionType or a model with its image, text and value.
 * Some lists are then filtered by the current language, the item status, or whether the stored
 * user owns the item, using LoginUtils.checkUser. Each fixed index range assumes the enum declares
 * at least that many values; with fewer, the array lookup throws.
 */
package com.valvolia.akoneya.utils

import android.content.Context

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.uicomponents.model.BusinessModel
import com.valvolia.akoneya.ui.uicomponents.model.FixedCategoryModel
import com.valvolia.akoneya.ui.uicomponents.model.HouseKeepingModel
import com.valvolia.akoneya.ui.uicomponents.model.ShoppingStatusModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.PhotoOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.ProfileEditOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.BusinessType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping.ShoppingItemStatus
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping.ShoppingOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.ChangeLanguageOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.FixedCategoryType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.FixedLifeStyleType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping.HouseKeepingBusinessType
import com.valvolia.akoneya.ui.uicomponents.model.notification.CommonCategoryModel

import java.util.Collections

import org.koin.core.KoinComponent

object MessageUtils : KoinComponent {

    /**
     * Null numbers are skipped; the personal number, when present, always comes before the
     * business number.
     */
    fun addPhoneNumberToListForLifeStyle(phNo: String?, businessPhNo: String?): ArrayList<String> {
        return ArrayList<String>().apply {
            phNo?.let { this.add(it) }
            businessPhNo?.let { this.add(it) }
        }
    }

    fun isNotEmpty(value: String?): Boolean {
        return (value != null && value.isNotEmpty())
    }

    fun loadCommentOptions(
            isPrivate: Boolean,
            isLoginUser: Boolean
    ): ArrayList<OptionType<CommentOptions>> {
        val list = ArrayList<OptionType<CommentOptions>>()
        val commentOptions = CommentOptions.values()
        list.clear()
        // Private takes precedence: a private comment gets the first two CommentOptions even for a
        // logged-in user. Only a non-private comment for a logged-in user gets the single DELETE
        // option, and when neither flag is set the list stays empty.
        when {
            isPrivate -> for (i in 0..1) {
                list.add(
                        OptionType(
                                commentOptions[i].image,
                                commentOptions[i].text,
                                commentOptions[i]
                        )
                )
            }
            isLoginUser -> list.add(OptionType(R.drawable.ic_shopping_delete, R.string.txt_delete, CommentOptions.DELETE))
        }

        return list
    }

    fun loadPhotoOption(): ArrayList<OptionType<PhotoOptions>> {
        return ArrayList<OptionType<PhotoOptions>>().apply {
            val photoOptions = PhotoOptions.values()
            // Only the first PhotoOptions value is used, and it is shown with a fixed save-image
            // icon instead of the enum's own image.
            for (i in 0..0) {
                add(OptionType(R.drawable.ic_save_image, photoOptions[i].text, photoOptions[i]))
            }
        }
    }

    fun loadPostOption(userId: Long): ArrayList<OptionType<SocialOptions>> {
        val list = ArrayList<OptionType<SocialOptions>>()
        val socialOptions = SocialOptions.values()
        val isLogin = LoginUtils.checkUser(userId)

        // Example: the first three SocialOptions are added. For a user who is not the owner,
        // subList(0, 2).clear() leaves only the third one; for the owner, removeAt(2) leaves the
        // first two.
        for (i in 0..2) {
            list.add(OptionType(socialOptions[i].image, socialOptions[i].text, socialOptions[i]))
        }

        if (isLogin.not()) {
            list.subList(0, list.size - 1).clear()
        } else {
            list.removeAt(2)
        }
        return list
    }

    fun loadLanguageOption(currentLanguage: String): ArrayList<OptionType<ChangeLanguageOptions>> {
        val languageOptions = ArrayList<OptionType<ChangeLanguageOptions>>()
        val changeLanguageOptions: Array<ChangeLanguageOptions> = ChangeLanguageOptions.values()
        // Maps the stored language code to an enum name. An unknown code gives null, which matches
        // no name, so all three languages are listed.
        val currentLang = when (currentLanguage) {
            "mm" -> "MYANMAR"
            "en" -> "ENGLISH"
            "zh" -> "CHINESE"
            else -> null
        }
        for (i in 0..2) {
            // Example: "en" skips ENGLISH, which leaves the other two languages to switch to.
            if (currentLang != changeLanguageOptions[i].name) {
                languageOptions.add(OptionType(R.drawable.ic_change_language, changeLanguageOptions[i].text, changeLanguageOptions[i]))
            }
        }
        return languageOptions
    }

    fun loadProfileEditOption(): ArrayList<OptionType<ProfileEditOptions>> {
        val list = ArrayList<OptionType<ProfileEditOptions>>()
        val profileEditOptions = ProfileEditOptions.values()
        list.clear()
        for (i in 0..1) {
            list.add(OptionType(profileEditOptions[i].image, profileEditOptions[i].text, profileEditOptions[i]))
        }
        return list
    }

    fun loadBusinessData(): ArrayList<BusinessModel> {
        return ArrayList<BusinessModel>().apply {
            val data = BusinessType.values()
            for (i in 0..1) {
                add(BusinessModel(data[i].title, data[i].description, data[i], data[i].foregroundImage, data[i].backgroundImage, data[i].blurImage))
            }
        }
    }

    fun loadQuoteOption(): ArrayList<OptionType<QuoteOptions>> {
        val list = ArrayList<OptionType<QuoteOptions>>()
        val quoteOptions = QuoteOptions.values()
        list.clear()
        for (i in 0..1) {
            list.add(OptionType(quoteOptions[i].image, quoteOptions[i].text, quoteOptions[i]))
        }
        return list
    }

    fun loadHouseKeepingData(): ArrayList<HouseKeepingModel> {
        return ArrayList<HouseKeepingModel>().apply {
            val data = HouseKeepingBusinessType.values()
            for (i in 0..1) {
                add(HouseKeepingModel(data[i].title, data[i].description, data[i], data[i].image))
            }
        }
    }

    /**
     * Example: of the five options, any option whose status equals the item's current status is
     * dropped, while options with a null status are always kept. If one is dropped, four remain. A
     * non-owner then keeps only the fourth, the last one. An owner loses the last one, leaving
     * three, and the first and third swap places.
     */
    fun loadShoppingItemOptions(userId: Long, status: Int): ArrayList<OptionType<ShoppingOptions>> {
        val shoppingOptionsList = ArrayList<OptionType<ShoppingOptions>>()
        val shoppingOptions = ShoppingOptions.values()
        for (i in 0..4) {
            val currentStatus = shoppingOptions[i].status
            if (currentStatus == null || status != currentStatus) {
                shoppingOptionsList.add(OptionType(shoppingOptions[i].image, shoppingOptions[i].text, shoppingOptions[i]))
            }
        }
        when {
            LoginUtils.checkUser(userId).not() -> {
                // Clearing everything before the final entry leaves a one-item list, as long as at
                // least one option survived the status filter.
                shoppingOptionsList.subList(0, shoppingOptionsList.size - 1).clear()
            }
            else -> {
                shoppingOptionsList.removeAt(shoppingOptionsList.size - 1)
                Collections.swap(shoppingOptionsList, 0, shoppingOptionsList.size - 1)
            }
        }
        return shoppingOptionsList
    }

    fun loadShoppingStatus(): ArrayList<ShoppingStatusModel> {
        return ArrayList<ShoppingStatusModel>().apply {
            val shoppingItemStatus = ShoppingItemStatus.values()
            // Only the first three ShoppingItemStatus values become picker entries, each carrying
            // its name and availability.
            for (i in 0..2) {
                add(ShoppingStatusModel(shoppingItemStatus[i].statusName, shoppingItemStatus[i].availableStatus))
            }
        }
    }

    fun loadLifeStyleData(): ArrayList<CommonCategoryModel<LifeStyleType>> {
        return ArrayList<CommonCategoryModel<LifeStyleType>>().apply {
            val data = FixedLifeStyleType.values()
            // The first four FixedLifeStyleType values, each converted to a category model typed
            // by its LifeStyleType.
            for (i in 0..3) {
                add(CommonCategoryModel(data[i].image, data[i].title, data[i].categoryType))
            }
        }
    }

    fun loadCurrencyList(context: Context): ArrayList<SetUpDataModel> {
        return ArrayList<SetUpDataModel>().apply {
            // Currency ids are fixed: 1 is MMK and 2 is USD, and the labels come from string
            // resources.
            add(SetUpDataModel(1, context.getString(R.string.txt_mmk)))
            add(SetUpDataModel(2, context.getString(R.string.txt_usd)))
        }
    }

    fun loadCarRentalTypeList(context: Context): ArrayList<SetUpDataModel> {
        return ArrayList<SetUpDataModel>().apply {
            // Id 0 stands for all rental types; ids 1 and 2 filter by duration and by journey.
            add(SetUpDataModel(0, context.getString(R.string.txt_all_rental_type)))
            add(SetUpDataModel(1, context.getString(R.string.txt_by_duration)))
            add(SetUpDataModel(2, context.getString(R.string.txt_by_journey)))
        }
    }

    fun loadHomeOptionMenuData(): ArrayList<FixedCategoryModel> {
        return ArrayList<FixedCategoryModel>().apply {
            val data = FixedCategoryType.values()
            // The home menu shows exactly the first eight FixedCategoryType values, in declaration
            // order.
            for (i in 0..7) {
                add(FixedCategoryModel(data[i].image, data[i].title, data[i].categoryType))
            }
        }
    }

}
