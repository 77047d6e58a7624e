/*
 * Shows the blog hub screen: it titles the toolbar, fills a fixed banner and opens the travel or
 * food blog screen when the matching card is tapped. It supplies the toolbar, layout and setup
 * steps as overrides of BaseActivity, and it listens to both cards itself.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelBlogActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView

class BlogActivity : BaseActivity(), View.OnClickListener {

  private val tbBlog: Toolbar by bindView(R.id.tb_blog)
  private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)

  private val cvTravelBlog: CardView by bindView(R.id.cv_travel_blog)
  private val cvFoodBlog: CardView by bindView(R.id.cv_food_blog)

  private val ivBannerPhoto: ImageView by bindView(R.id.iv_banner_photo)
  private val tvTopTitle: TextView by bindView(R.id.tv_top_title)
  private val tvBottomTitle: TextView by bindView(R.id.tv_bottom_title)

  override fun getToolbar(): Toolbar
    = tbBlog

  override fun getLayoutId(): Int
    = R.layout.activity_blog

  override fun initData() {
    tvToolbarTitle.setText(R.string.txt_blogs)

    bindBanner()
  }

  override fun listeners() {
    // Calling the base version first keeps whatever listeners BaseActivity wires before the two
    // cards are added.
    super.listeners()

    cvTravelBlog.setOnClickListener(this)
    cvFoodBlog.setOnClickListener(this)
  }

  private fun bindBanner() {
    // The banner uses only bundled resources, so it shows the same image and titles every time.
    ivBannerPhoto.setImageResource(R.drawable.blog_home_banner_blank)
    tvTopTitle.text = getString(R.string.txt_blog_banner_top_title)
    tvBottomTitle.text = getString(R.string.txt_blog_banner_bottom_title)
  }

  /**
   * Both cards share this one listener and are told apart by view id; any other id does nothing.
   */
  override fun onClick(view: View) {
    when (view.id) {
      R.id.cv_travel_blog -> {
        startActivity(Intent(this, TravelBlogActivity::class.java))
      }
      R.id.cv_food_blog -> {
        startActivity(Intent(this, FoodBlogActivity::class.java))
      }
    }
  }

}
