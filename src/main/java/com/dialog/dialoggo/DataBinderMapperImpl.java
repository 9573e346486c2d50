/*
 * Turns an inflated root view into the typed binding object for one of this app's layouts, and
 * turns tag strings and binding ids back into names. A static table maps each R.layout id to an
 * internal code from 1 to 164. getDataBinder looks that code up, reads the root view's tag, and
 * hands off to one of four switch methods by code range. The chosen method compares the tag with
 * the exact tag strings known for that layout and builds the matching binding class, picking a
 * tablet class when the tag names the layout-sw600dp folder. getLayoutId and convertBrIdToString
 * go the other way through reflection on R.layout and BR.
 */
package com.dialog.dialoggo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityResultBinding;
import databinding.CatchUpItemBinding;
import databinding.FragmentLiveNowNewBinding;
import databinding.FragmentSignInBinding;
import databinding.ItemHeaderBinding;
import databinding.LoginOrRegisterDailogBinding;
import databinding.PlayerActivityBinding;
import databinding.ActivityHomeBinding;
import databinding.AddDeleteItemBinding;
import databinding.FragmentBillPaymentBinding;
import databinding.LayoutPaymentBinding;
import databinding.AccountSettingsBinding;
import databinding.ShimmerCrouselBinding;
import databinding.UpdateItemBinding;
import databinding.ActivitySearchBinding;
import databinding.ContentPreferenceBinding;
import databinding.FragmentBillPaymentTabletBinding;
import databinding.FragmentMoreBinding;
import databinding.FragmentSignUpBinding;
import databinding.KeywordItemBinding;
import databinding.MediatypeItemBinding;
import databinding.PlayerImageLayoutBinding;
import databinding.ShimmerCrouselTabletBinding;
import databinding.ActivityLiveChannelBinding;
import databinding.AppSettingsBinding;
import databinding.LayoutPaymentConfirmationBinding;
import databinding.ActivityAccountDeletionBinding;
import databinding.UserPreferenceItemBinding;
import databinding.ActivityLiveChannelTabletBinding;
import databinding.ActivitySelectDtvAccountBinding;
import databinding.AppSettingsTabletBinding;
import databinding.ContinueWatchingRecycleritemBinding;
import databinding.FragmentChangeBinding;
import databinding.FragmentMoreLikeThisBinding;
import databinding.FragmentSubscriptionPlanBinding;
import databinding.LandscapeItemBinding;
import databinding.MoreItemBinding;
import databinding.PlaylistItemBinding;
import databinding.ShimmerPotraitItemBinding;
import databinding.FragmentSubscriptionPlanTabletBinding;
import databinding.LayoutPaymentSuccessfulBinding;
import databinding.MoreItemTabletBinding;
import databinding.ActivityAddDtvaccountNumberBinding;
import databinding.VideoQualityActivityBinding;
import databinding.ActivityLoginBinding;
import databinding.ActivityShortFilmBinding;
import databinding.ApplicationItemBinding;
import databinding.ContinuewatchinglistingItemBinding;
import databinding.FragmentChangePinBinding;
import databinding.FragmentNowPlayingBinding;
import databinding.LandscapeRecyclerItemBinding;
import databinding.LayoutPaymentSuccessfulTabletBinding;
import databinding.PotraitItemBinding;
import databinding.ShimmerSquareItemBinding;
import databinding.ActivityShortFilmTabletBinding;
import databinding.FragmentNowPlayingTabletBinding;
import databinding.FragmentSuccessBinding;
import databinding.MovieScreenBinding;
import databinding.ActivityAddMbbaccountBinding;
import databinding.VideoQualityBinding;
import databinding.ActivityMbbaccountBinding;
import databinding.AutoCompleteItemBinding;
import databinding.CouponListItemBinding;
import databinding.FragmentDeleteBinding;
import databinding.LandscapelistingItemBinding;
import databinding.LayoutPaymentSuccessfulSw600dpBinding;
import databinding.MovieScreenTabletBinding;
import databinding.PotraitListingItemBinding;
import databinding.SquareItemBinding;
import databinding.ActivitySingleChannelSubscriptionBinding;
import databinding.FragmentOtpBinding;
import databinding.FragmentTrailerBinding;
import databinding.ActivityApplicationSettingBinding;
import databinding.VideoQualityItemBinding;
import databinding.ActivityMultiplePlaylistBinding;
import databinding.ActivitySingleChannelSubscriptionTabletBinding;
import databinding.BaserailFragmentBinding;
import databinding.DeviceItemBinding;
import databinding.FragmentDetailRailBinding;
import databinding.FragmentOtpTabletBinding;
import databinding.LayoutDemoGridBinding;
import databinding.LayoutPaymentSw600dpBinding;
import databinding.MultiplePlaylistItemBinding;
import databinding.PotraitRecyclerItemBinding;
import databinding.SquareListingItemBinding;
import databinding.VideoQualityItemTabletBinding;
import databinding.FragmentVerificationBinding;
import databinding.ActivityCatchupBinding;
import databinding.ActivityMyPlanBinding;
import databinding.ActivitySplashBinding;
import databinding.BillPaymentItemBinding;
import databinding.DfpBannerLayoutBinding;
import databinding.FragmentDtplayerBinding;
import databinding.FragmentPaymentMethodBinding;
import databinding.LayoutDialogCouponBinding;
import databinding.LayoutPlaybackRateDialogBinding;
import databinding.MultiplePlaylistListingBinding;
import databinding.ProgressBarBinding;
import databinding.SquareRecyclerItemBinding;
import databinding.ViewAllBottomSheetBinding;
import databinding.ActivitySplashTabletBinding;
import databinding.BillPaymentItemTabletBinding;
import databinding.FragmentPaymentMethodTabletBinding;
import databinding.FragmentVideoBinding;
import databinding.ActivityChangePaymentMethodBinding;
import databinding.ViewAllBottomSheetTabletBinding;
import databinding.ActivityMyPlaylistBinding;
import databinding.DtvAccountItemBinding;
import databinding.FragmentDtvBinding;
import databinding.LayoutDialogSettingsBinding;
import databinding.LayoutSubtitleColorDialogBinding;
import databinding.NoConnectionBinding;
import databinding.RestrictionItemBinding;
import databinding.SquarelistingBinding;
import databinding.ActivitySubscriptionBinding;
import databinding.BillPaymentItemsItemBinding;
import databinding.FragmentPaymentSuccessBinding;
import databinding.FragmentViewAllBottomSheetBinding;
import databinding.ActivityCouponCodeBinding;
import databinding.ViewAllChannelBottomSheetBinding;
import databinding.ActivityNotificationBinding;
import databinding.BillPaymentItemsItemTabletBinding;
import databinding.DtvItemBinding;
import databinding.FragmentHomeBinding;
import databinding.FragmentPaymentSuccessTabletBinding;
import databinding.FragmentViewAllBottomSheetTabletBinding;
import databinding.LayoutDialogSubtitleSettingsBinding;
import databinding.LayoutViewAllChannelsBinding;
import databinding.NoDataFoundBinding;
import databinding.RowDfpBannerBinding;
import databinding.SubcriptionPackageListItemBinding;
import databinding.ActivityUpdatePaymentMethodBinding;
import databinding.ActivityCrWebViewBinding;
import databinding.ViewAllChannelBottomSheetItemBinding;
import databinding.ActivityNotificationSettingBinding;
import databinding.BingeWatchingLayoutBinding;
import databinding.ErrorDialogBinding;
import databinding.FragmentIndividualChannelBuyBinding;
import databinding.FragmentPremiumDtvAccountBinding;
import databinding.FragmentViuBinding;
import databinding.LayoutLivePackageSelectionItemBinding;
import databinding.LayoutWalletPaymentBinding;
import databinding.NotificationItemBinding;
import databinding.ScheduleItemBinding;
import databinding.TabContinueWatchingItemBinding;
import databinding.ViewAllChannelBottomSheetItemTabletBinding;
import databinding.ActivityViewingRestrictionBinding;
import databinding.FragmentViuTabletBinding;
import databinding.LayoutLivePackageSelectionItemTabletBinding;
import databinding.ActivityDeviceManagementBinding;
import databinding.ActivityOnBoardingBinding;
import databinding.BottomSheetBinding;
import databinding.ExclusiveItemBinding;
import databinding.FragmentLikeBaseBinding;
import databinding.FragmentPremiumOtpBinding;
import databinding.LayoutWalletPaymentSw600Binding;
import databinding.OneButtonDialogBinding;
import databinding.SearchItemBinding;
import databinding.ToolbarBackArrowBinding;
import databinding.ViuItemBinding;
import databinding.ActivityWebEpisodeDescriptionBinding;
import databinding.ExclusiveItemTabletBinding;
import databinding.FragmentLikeBaseTabletBinding;
import databinding.HeaderRecyclerItemBinding;
import databinding.LayoutPackageSelectionBinding;
import databinding.ActivityDtplayerBinding;
import databinding.SearchItemTabletBinding;
import databinding.ActivityParentalControlBinding;
import databinding.ActivityWebEpisodeDescriptionTabletBinding;
import databinding.CancelSubscriptionBinding;
import databinding.FragmentPremiumSuccessBinding;
import databinding.HeaderRecyclerItemTabletBinding;
import databinding.LayoutPackageSelectionTabletBinding;
import databinding.ListItemBinding;
import databinding.PaymentItemBinding;
import databinding.ToolbarSearchResultBinding;
import databinding.WebviewBinding;
import databinding.ForwardedEpgActivityBinding;
import databinding.FragmentLiveChannelSubcriptionBinding;
import databinding.ActivityDtvAccountBinding;
import databinding.SearchReItemBinding;
import databinding.ActivityPlansBinding;
import databinding.ActivityWebSeriesDescriptionBinding;
import databinding.CancelSuccessSubscriptionBinding;
import databinding.FragmentLiveChannelSubcriptionTabletBinding;
import databinding.FragmentScheduleBinding;
import databinding.IntroContainerBinding;
import databinding.LayoutPackageSelectionItemBinding;
import databinding.ListingActivityBinding;
import databinding.PlayProgressBarBinding;
import databinding.TrailerItemBinding;
import databinding.ActivityWebSeriesDescriptionTabletBinding;
import databinding.FragmentAddMbbAccountBinding;
import databinding.LayoutPackageSelectionItemTabletBinding;
import databinding.ActivityDtvBinding;
import databinding.SearchToolbarBinding;
import databinding.TrailerItemTabletBinding;

/**
 * Keeps no instance state; every lookup goes through the static layoutCodes table. Any two
 * instances therefore answer identically, and creating one costs nothing beyond the object itself.
 * The table is filled once in the static initializer, which the JVM runs before any method here
 * can read it. Nothing in the class writes the table afterwards, so the public methods only ever
 * read it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps an R.layout resource id (the key) to the internal code used by the group switches (the
   * value). The initial capacity of 164 equals the number of entries put below, codes 1 through
   * 164, so filling it needs no regrowth. SparseIntArray.get answers 0 for a key it does not hold.
   * Code 0 is therefore never assigned and serves as the "not registered here" answer in
   * getDataBinder and getLayoutId.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(164);

  static {
    // Codes run from 1 upward in the order listed, which is alphabetical by layout name. The code
    // alone decides the group method: (code - 1) / 50 picks the group, so codes 1 to 50 go to
    // createGroupOne, 51 to 100 to createGroupTwo, 101 to 150 to createGroupThree and 151 to 164
    // to createGroupFour. A layout added later needs a put here and a case with the same number in
    // the group that range selects.
    layoutCodes.put(R.layout.account_settings, 1);
    layoutCodes.put(R.layout.activity_account_deletion, 2);
    layoutCodes.put(R.layout.activity_add_dtvaccount_number, 3);
    layoutCodes.put(R.layout.activity_add_mbbaccount, 4);
    layoutCodes.put(R.layout.activity_application_setting, 5);
    layoutCodes.put(R.layout.activity_catchup, 6);
    layoutCodes.put(R.layout.activity_change_payment_method, 7);
    layoutCodes.put(R.layout.activity_coupon_code, 8);
    layoutCodes.put(R.layout.activity_cr_web_view, 9);
    layoutCodes.put(R.layout.activity_device_management, 10);
    layoutCodes.put(R.layout.activity_dtplayer, 11);
    layoutCodes.put(R.layout.activity_dtv, 12);
    layoutCodes.put(R.layout.activity_dtv_account, 13);
    layoutCodes.put(R.layout.activity_home, 14);
    // One code covers both the phone and the tablet form of activity_live_channel. Both forms
    // share a single R.layout id, so only the view's tag, checked in case 15, tells which binding
    // class to build. The same holds for every layout that has a layout-sw600dp twin.
    layoutCodes.put(R.layout.activity_live_channel, 15);
    layoutCodes.put(R.layout.activity_login, 16);
    layoutCodes.put(R.layout.activity_mbbaccount, 17);
    layoutCodes.put(R.layout.activity_multiple_playlist, 18);
    layoutCodes.put(R.layout.activity_my_plan, 19);
    layoutCodes.put(R.layout.activity_my_playlist, 20);
    layoutCodes.put(R.layout.activity_notification, 21);
    layoutCodes.put(R.layout.activity_notification_setting, 22);
    layoutCodes.put(R.layout.activity_on_boarding, 23);
    layoutCodes.put(R.layout.activity_parental_control, 24);
    layoutCodes.put(R.layout.activity_plans, 25);
    layoutCodes.put(R.layout.activity_result, 26);
    layoutCodes.put(R.layout.activity_search, 27);
    layoutCodes.put(R.layout.activity_select_dtv_account, 28);
    layoutCodes.put(R.layout.activity_short_film, 29);
    layoutCodes.put(R.layout.activity_single_channel_subscription, 30);
    layoutCodes.put(R.layout.activity_splash, 31);
    layoutCodes.put(R.layout.activity_subscription, 32);
    layoutCodes.put(R.layout.activity_update_payment_method, 33);
    layoutCodes.put(R.layout.activity_viewing_restriction, 34);
    layoutCodes.put(R.layout.activity_web_episode_description, 35);
    layoutCodes.put(R.layout.activity_web_series_description, 36);
    layoutCodes.put(R.layout.add_delete_item, 37);
    layoutCodes.put(R.layout.app_settings, 38);
    layoutCodes.put(R.layout.application_item, 39);
    layoutCodes.put(R.layout.auto_complete_item, 40);
    layoutCodes.put(R.layout.baserail_fragment, 41);
    layoutCodes.put(R.layout.bill_payment_item, 42);
    layoutCodes.put(R.layout.bill_payment_items_item, 43);
    layoutCodes.put(R.layout.binge_watching_layout, 44);
    layoutCodes.put(R.layout.bottom_sheet, 45);
    layoutCodes.put(R.layout.cancel_subscription, 46);
    layoutCodes.put(R.layout.cancel_success_subscription, 47);
    layoutCodes.put(R.layout.catch_up_item, 48);
    layoutCodes.put(R.layout.content_preference, 49);
    // Code 50 is the last one createGroupOne handles: (50 - 1) / 50 = 0. The next entry, code 51,
    // gives (51 - 1) / 50 = 1 and so lands in createGroupTwo. Moving an entry across this boundary
    // means moving its case to the other group method as well.
    layoutCodes.put(R.layout.continue_watching_recycleritem, 50);
    layoutCodes.put(R.layout.continuewatchinglisting_item, 51);
    layoutCodes.put(R.layout.coupon_list_item, 52);
    layoutCodes.put(R.layout.device_item, 53);
    layoutCodes.put(R.layout.dfp_banner_layout, 54);
    layoutCodes.put(R.layout.dtv_account_item, 55);
    layoutCodes.put(R.layout.dtv_item, 56);
    layoutCodes.put(R.layout.error_dialog, 57);
    layoutCodes.put(R.layout.exclusive_item, 58);
    layoutCodes.put(R.layout.forwarded_epg_activity, 59);
    layoutCodes.put(R.layout.fragment_add_mbb_account, 60);
    layoutCodes.put(R.layout.fragment_bill_payment, 61);
    layoutCodes.put(R.layout.fragment_change, 62);
    layoutCodes.put(R.layout.fragment_change_pin, 63);
    layoutCodes.put(R.layout.fragment_delete, 64);
    layoutCodes.put(R.layout.fragment_detail_rail, 65);
    layoutCodes.put(R.layout.fragment_dtplayer, 66);
    layoutCodes.put(R.layout.fragment_dtv, 67);
    layoutCodes.put(R.layout.fragment_home, 68);
    layoutCodes.put(R.layout.fragment_individual_channel_buy, 69);
    layoutCodes.put(R.layout.fragment_like_base, 70);
    layoutCodes.put(R.layout.fragment_live_channel_subcription, 71);
    layoutCodes.put(R.layout.fragment_live_now_new, 72);
    layoutCodes.put(R.layout.fragment_more, 73);
    layoutCodes.put(R.layout.fragment_more_like_this, 74);
    layoutCodes.put(R.layout.fragment_now_playing, 75);
    layoutCodes.put(R.layout.fragment_otp, 76);
    layoutCodes.put(R.layout.fragment_payment_method, 77);
    layoutCodes.put(R.layout.fragment_payment_success, 78);
    layoutCodes.put(R.layout.fragment_premium_dtv_account, 79);
    layoutCodes.put(R.layout.fragment_premium_otp, 80);
    layoutCodes.put(R.layout.fragment_premium_success, 81);
    layoutCodes.put(R.layout.fragment_schedule, 82);
    // The resource name has a doubled underscore, and case 83 and getLayoutId both rely on that
    // exact spelling. In getLayoutId the lastIndexOf('_') cut still yields "fragment_sign__up"
    // from the tag "layout/fragment_sign__up_0", so the doubled underscore does not break the
    // reverse lookup.
    layoutCodes.put(R.layout.fragment_sign__up, 83);
    layoutCodes.put(R.layout.fragment_sign_in, 84);
    layoutCodes.put(R.layout.fragment_subscription_plan, 85);
    layoutCodes.put(R.layout.fragment_success, 86);
    layoutCodes.put(R.layout.fragment_trailer, 87);
    layoutCodes.put(R.layout.fragment_verification, 88);
    layoutCodes.put(R.layout.fragment_video, 89);
    layoutCodes.put(R.layout.fragment_view_all_bottom_sheet, 90);
    layoutCodes.put(R.layout.fragment_viu, 91);
    layoutCodes.put(R.layout.header_recycler_item, 92);
    layoutCodes.put(R.layout.intro_container, 93);
    layoutCodes.put(R.layout.item_header, 94);
    layoutCodes.put(R.layout.keyword_item, 95);
    layoutCodes.put(R.layout.landscape_item, 96);
    layoutCodes.put(R.layout.landscape_recycler_item, 97);
    layoutCodes.put(R.layout.landscapelisting_item, 98);
    layoutCodes.put(R.layout.layout_demo_grid, 99);
    // Code 100 closes the second group: (100 - 1) / 50 = 1. Code 101 on the next line gives (101 -
    // 1) / 50 = 2 and belongs to createGroupThree.
    layoutCodes.put(R.layout.layout_dialog_coupon, 100);
    layoutCodes.put(R.layout.layout_dialog_settings, 101);
    layoutCodes.put(R.layout.layout_dialog_subtitle_settings, 102);
    layoutCodes.put(R.layout.layout_live_package_selection_item, 103);
    layoutCodes.put(R.layout.layout_package_selection, 104);
    layoutCodes.put(R.layout.layout_package_selection_item, 105);
    layoutCodes.put(R.layout.layout_payment, 106);
    layoutCodes.put(R.layout.layout_payment_confirmation, 107);
    layoutCodes.put(R.layout.layout_payment_successful, 108);
    // layout_payment_successful_sw600dp is registered as a layout of its own with code 109. It is
    // separate from layout_payment_successful (code 108), even though code 108 also has a
    // layout-sw600dp form. Each needs its own case.
    layoutCodes.put(R.layout.layout_payment_successful_sw600dp, 109);
    layoutCodes.put(R.layout.layout_payment_sw600dp, 110);
    layoutCodes.put(R.layout.layout_playback_rate_dialog, 111);
    layoutCodes.put(R.layout.layout_subtitle_color_dialog, 112);
    layoutCodes.put(R.layout.layout_view_all_channels, 113);
    layoutCodes.put(R.layout.layout_wallet_payment, 114);
    layoutCodes.put(R.layout.layout_wallet_payment_sw600, 115);
    layoutCodes.put(R.layout.list_item, 116);
    layoutCodes.put(R.layout.listing_activity, 117);
    layoutCodes.put(R.layout.login_or_register_dailog, 118);
    layoutCodes.put(R.layout.mediatype_item, 119);
    layoutCodes.put(R.layout.more_item, 120);
    layoutCodes.put(R.layout.movie_screen, 121);
    layoutCodes.put(R.layout.multiple_playlist_item, 122);
    layoutCodes.put(R.layout.multiple_playlist_listing, 123);
    layoutCodes.put(R.layout.no_connection, 124);
    layoutCodes.put(R.layout.no_data_found, 125);
    layoutCodes.put(R.layout.notification_item, 126);
    layoutCodes.put(R.layout.one_button_dialog, 127);
    layoutCodes.put(R.layout.payment_item, 128);
    layoutCodes.put(R.layout.play_progress_bar, 129);
    layoutCodes.put(R.layout.player_activity, 130);
    layoutCodes.put(R.layout.player_image_layout, 131);
    layoutCodes.put(R.layout.playlist_item, 132);
    layoutCodes.put(R.layout.potrait_item, 133);
    layoutCodes.put(R.layout.potrait_listing_item, 134);
    layoutCodes.put(R.layout.potrait_recycler_item, 135);
    layoutCodes.put(R.layout.progress_bar, 136);
    layoutCodes.put(R.layout.restriction_item, 137);
    layoutCodes.put(R.layout.row_dfp_banner, 138);
    layoutCodes.put(R.layout.schedule_item, 139);
    layoutCodes.put(R.layout.search_item, 140);
    layoutCodes.put(R.layout.search_re_item, 141);
    layoutCodes.put(R.layout.search_toolbar, 142);
    layoutCodes.put(R.layout.shimmer_crousel, 143);
    layoutCodes.put(R.layout.shimmer_potrait_item, 144);
    layoutCodes.put(R.layout.shimmer_square_item, 145);
    layoutCodes.put(R.layout.square_item, 146);
    layoutCodes.put(R.layout.square_listing_item, 147);
    layoutCodes.put(R.layout.square_recycler_item, 148);
    layoutCodes.put(R.layout.squarelisting, 149);
    // Code 150 is the last of the third group: (150 - 1) / 50 = 2. Code 151 gives 150 / 50 = 3 and
    // is handled by createGroupFour.
    layoutCodes.put(R.layout.subcription_package_list_item, 150);
    layoutCodes.put(R.layout.tab_continue_watching_item, 151);
    layoutCodes.put(R.layout.toolbar_back_arrow, 152);
    layoutCodes.put(R.layout.toolbar_search_result, 153);
    layoutCodes.put(R.layout.trailer_item, 154);
    layoutCodes.put(R.layout.update_item, 155);
    layoutCodes.put(R.layout.user_preference_item, 156);
    layoutCodes.put(R.layout.video_quality, 157);
    layoutCodes.put(R.layout.video_quality_activity, 158);
    layoutCodes.put(R.layout.video_quality_item, 159);
    layoutCodes.put(R.layout.view_all_bottom_sheet, 160);
    layoutCodes.put(R.layout.view_all_channel_bottom_sheet, 161);
    layoutCodes.put(R.layout.view_all_channel_bottom_sheet_item, 162);
    layoutCodes.put(R.layout.viu_item, 163);
    // Code 164 is the highest value in the table and matches the capacity given to layoutCodes.
    // createGroupFour therefore holds only 14 cases, 151 to 164, rather than a full 50.
    layoutCodes.put(R.layout.webview, 164);
  }

  /**
   * Builds the binding for codes 1 to 50. Each case accepts only the exact tag strings listed for
   * its layout and otherwise throws IllegalArgumentException. A code outside 1 to 50 matches no
   * case and yields null, but getDataBinder only calls this method when (code - 1) / 50 is 0. The
   * component and view are passed straight to the binding constructor unchanged.
   */
  private final ViewDataBinding createGroupOne(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // The switch is on the internal code from layoutCodes, not on the R.layout id. The resource
    // ids need not be small or consecutive, while the codes are, so the cases can be numbered 1 to
    // 50.
    switch(internalId) {
      // The tag check calls equals on the literal, so a tag that is not a String never matches and
      // falls to the exception. getDataBinder has already thrown for a null tag before reaching
      // here. The "_0" suffix and the "layout/" folder prefix are both part of the string that
      // must match exactly.
      case  1: {
        if ("layout/account_settings_0".equals(tag)) {
          return new AccountSettingsBinding(component, view);
        }
        // A registered layout whose root view carries some other tag is treated as an error rather
        // than answered with null. The message includes the received tag so a mismatch between the
        // layout and the view is visible at once. Every case in the four groups ends this way.
        throw new IllegalArgumentException("The tag for account_settings is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_account_deletion_0".equals(tag)) {
          return new ActivityAccountDeletionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_deletion is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_add_dtvaccount_number_0".equals(tag)) {
          return new ActivityAddDtvaccountNumberBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_dtvaccount_number is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_add_mbbaccount_0".equals(tag)) {
          return new ActivityAddMbbaccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_mbbaccount is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_application_setting_0".equals(tag)) {
          return new ActivityApplicationSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_application_setting is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_catchup_0".equals(tag)) {
          return new ActivityCatchupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_catchup is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_change_payment_method_0".equals(tag)) {
          return new ActivityChangePaymentMethodBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_payment_method is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_coupon_code_0".equals(tag)) {
          return new ActivityCouponCodeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_coupon_code is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_cr_web_view_0".equals(tag)) {
          return new ActivityCrWebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cr_web_view is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_device_management_0".equals(tag)) {
          return new ActivityDeviceManagementBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_management is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_dtplayer_0".equals(tag)) {
          return new ActivityDtplayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dtplayer is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/activity_dtv_0".equals(tag)) {
          return new ActivityDtvBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dtv is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_dtv_account_0".equals(tag)) {
          return new ActivityDtvAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dtv_account is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case  15: {
        // Here the tablet tag is tested before the phone tag. Case 30 tests them the other way
        // round. Because each string is matched exactly, a given tag equals at most one of the
        // two, so the order never changes the result. "layout-sw600dp/activity_live_channel_0"
        // gives ActivityLiveChannelTabletBinding, "layout/activity_live_channel_0" gives
        // ActivityLiveChannelBinding, and anything else throws.
        if ("layout-sw600dp/activity_live_channel_0".equals(tag)) {
          return new ActivityLiveChannelTabletBinding(component, view);
        }
        if ("layout/activity_live_channel_0".equals(tag)) {
          return new ActivityLiveChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_live_channel is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_mbbaccount_0".equals(tag)) {
          return new ActivityMbbaccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mbbaccount is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_multiple_playlist_0".equals(tag)) {
          return new ActivityMultiplePlaylistBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_multiple_playlist is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/activity_my_plan_0".equals(tag)) {
          return new ActivityMyPlanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_plan is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/activity_my_playlist_0".equals(tag)) {
          return new ActivityMyPlaylistBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_playlist is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_notification_0".equals(tag)) {
          return new ActivityNotificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_notification_setting_0".equals(tag)) {
          return new ActivityNotificationSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_setting is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_on_boarding_0".equals(tag)) {
          return new ActivityOnBoardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_parental_control_0".equals(tag)) {
          return new ActivityParentalControlBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_parental_control is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/activity_plans_0".equals(tag)) {
          return new ActivityPlansBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_plans is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/activity_result_0".equals(tag)) {
          return new ActivityResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_result is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/activity_search_0".equals(tag)) {
          return new ActivitySearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/activity_select_dtv_account_0".equals(tag)) {
          return new ActivitySelectDtvAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_dtv_account is invalid. Received: " + tag);
      }
      case  29: {
        // Short film has the same two-variant shape as case 15. The sw600dp tag builds
        // ActivityShortFilmTabletBinding and the plain layout tag builds ActivityShortFilmBinding.
        // Both variants arrive with code 29, because they share one R.layout id.
        if ("layout-sw600dp/activity_short_film_0".equals(tag)) {
          return new ActivityShortFilmTabletBinding(component, view);
        }
        if ("layout/activity_short_film_0".equals(tag)) {
          return new ActivityShortFilmBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_short_film is invalid. Received: " + tag);
      }
      case  30: {
        // The phone tag is tested first in this case, the reverse of case 15, with no effect on
        // the outcome. A view tagged "layout-sw600dp/activity_single_channel_subscription_0" fails
        // this comparison and is matched by the next if.
        if ("layout/activity_single_channel_subscription_0".equals(tag)) {
          return new ActivitySingleChannelSubscriptionBinding(component, view);
        }
        if ("layout-sw600dp/activity_single_channel_subscription_0".equals(tag)) {
          return new ActivitySingleChannelSubscriptionTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_single_channel_subscription is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBinding(component, view);
        }
        if ("layout-sw600dp/activity_splash_0".equals(tag)) {
          return new ActivitySplashTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/activity_subscription_0".equals(tag)) {
          return new ActivitySubscriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/activity_update_payment_method_0".equals(tag)) {
          return new ActivityUpdatePaymentMethodBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_payment_method is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/activity_viewing_restriction_0".equals(tag)) {
          return new ActivityViewingRestrictionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_viewing_restriction is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout-sw600dp/activity_web_episode_description_0".equals(tag)) {
          return new ActivityWebEpisodeDescriptionTabletBinding(component, view);
        }
        if ("layout/activity_web_episode_description_0".equals(tag)) {
          return new ActivityWebEpisodeDescriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_episode_description is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/activity_web_series_description_0".equals(tag)) {
          return new ActivityWebSeriesDescriptionBinding(component, view);
        }
        if ("layout-sw600dp/activity_web_series_description_0".equals(tag)) {
          return new ActivityWebSeriesDescriptionTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_series_description is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/add_delete_item_0".equals(tag)) {
          return new AddDeleteItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_delete_item is invalid. Received: " + tag);
      }
      case  38: {
        // Settings screens split the same way. The sw600dp tag gives AppSettingsTabletBinding and
        // the plain tag gives AppSettingsBinding, and a tag naming any other folder throws the
        // exception below.
        if ("layout-sw600dp/app_settings_0".equals(tag)) {
          return new AppSettingsTabletBinding(component, view);
        }
        if ("layout/app_settings_0".equals(tag)) {
          return new AppSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for app_settings is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/application_item_0".equals(tag)) {
          return new ApplicationItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for application_item is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/auto_complete_item_0".equals(tag)) {
          return new AutoCompleteItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for auto_complete_item is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/baserail_fragment_0".equals(tag)) {
          return new BaserailFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for baserail_fragment is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/bill_payment_item_0".equals(tag)) {
          return new BillPaymentItemBinding(component, view);
        }
        if ("layout-sw600dp/bill_payment_item_0".equals(tag)) {
          return new BillPaymentItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_payment_item is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout-sw600dp/bill_payment_items_item_0".equals(tag)) {
          return new BillPaymentItemsItemTabletBinding(component, view);
        }
        if ("layout/bill_payment_items_item_0".equals(tag)) {
          return new BillPaymentItemsItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bill_payment_items_item is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/binge_watching_layout_0".equals(tag)) {
          return new BingeWatchingLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for binge_watching_layout is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/bottom_sheet_0".equals(tag)) {
          return new BottomSheetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/cancel_subscription_0".equals(tag)) {
          return new CancelSubscriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for cancel_subscription is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/cancel_success_subscription_0".equals(tag)) {
          return new CancelSuccessSubscriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for cancel_success_subscription is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/catch_up_item_0".equals(tag)) {
          return new CatchUpItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for catch_up_item is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/content_preference_0".equals(tag)) {
          return new ContentPreferenceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for content_preference is invalid. Received: " + tag);
      }
      case  50: {
        if ("layout/continue_watching_recycleritem_0".equals(tag)) {
          return new ContinueWatchingRecycleritemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for continue_watching_recycleritem is invalid. Received: " + tag);
      }
    }
    // This return is reached only when internalId is outside 1 to 50. getDataBinder never passes
    // such a code here, since it selects this method only for (code - 1) / 50 equal to 0.
    return null;
  }

  /**
   * Builds the binding for codes 51 to 100 in the same way as createGroupOne: an exact tag match
   * builds the class, and a mismatched tag throws. It is chosen when (code - 1) / 50 is 1; for
   * example code 68 gives 67 / 50 = 1.
   */
  private final ViewDataBinding createGroupTwo(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Cases start at 51 because codes below that never reach this method. A case numbered under 51
    // placed here would never be selected.
    switch(internalId) {
      case  51: {
        if ("layout/continuewatchinglisting_item_0".equals(tag)) {
          return new ContinuewatchinglistingItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for continuewatchinglisting_item is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/coupon_list_item_0".equals(tag)) {
          return new CouponListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for coupon_list_item is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/device_item_0".equals(tag)) {
          return new DeviceItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for device_item is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/dfp_banner_layout_0".equals(tag)) {
          return new DfpBannerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dfp_banner_layout is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/dtv_account_item_0".equals(tag)) {
          return new DtvAccountItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dtv_account_item is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/dtv_item_0".equals(tag)) {
          return new DtvItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dtv_item is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/error_dialog_0".equals(tag)) {
          return new ErrorDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for error_dialog is invalid. Received: " + tag);
      }
      case  58: {
        // The exclusive item row has a phone form and an sw600dp form. Both come in with code 58
        // and are told apart only by the folder named in the tag.
        if ("layout/exclusive_item_0".equals(tag)) {
          return new ExclusiveItemBinding(component, view);
        }
        if ("layout-sw600dp/exclusive_item_0".equals(tag)) {
          return new ExclusiveItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for exclusive_item is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/forwarded_epg_activity_0".equals(tag)) {
          return new ForwardedEpgActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for forwarded_epg_activity is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/fragment_add_mbb_account_0".equals(tag)) {
          return new FragmentAddMbbAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_mbb_account is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout-sw600dp/fragment_bill_payment_0".equals(tag)) {
          return new FragmentBillPaymentTabletBinding(component, view);
        }
        if ("layout/fragment_bill_payment_0".equals(tag)) {
          return new FragmentBillPaymentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bill_payment is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/fragment_change_0".equals(tag)) {
          return new FragmentChangeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_change is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/fragment_change_pin_0".equals(tag)) {
          return new FragmentChangePinBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_change_pin is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/fragment_delete_0".equals(tag)) {
          return new FragmentDeleteBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_delete is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/fragment_detail_rail_0".equals(tag)) {
          return new FragmentDetailRailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_detail_rail is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/fragment_dtplayer_0".equals(tag)) {
          return new FragmentDtplayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dtplayer is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/fragment_dtv_0".equals(tag)) {
          return new FragmentDtvBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dtv is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new FragmentHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/fragment_individual_channel_buy_0".equals(tag)) {
          return new FragmentIndividualChannelBuyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_individual_channel_buy is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout-sw600dp/fragment_like_base_0".equals(tag)) {
          return new FragmentLikeBaseTabletBinding(component, view);
        }
        if ("layout/fragment_like_base_0".equals(tag)) {
          return new FragmentLikeBaseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_like_base is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/fragment_live_channel_subcription_0".equals(tag)) {
          return new FragmentLiveChannelSubcriptionBinding(component, view);
        }
        if ("layout-sw600dp/fragment_live_channel_subcription_0".equals(tag)) {
          return new FragmentLiveChannelSubcriptionTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_channel_subcription is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/fragment_live_now_new_0".equals(tag)) {
          return new FragmentLiveNowNewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_now_new is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/fragment_more_0".equals(tag)) {
          return new FragmentMoreBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/fragment_more_like_this_0".equals(tag)) {
          return new FragmentMoreLikeThisBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more_like_this is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/fragment_now_playing_0".equals(tag)) {
          return new FragmentNowPlayingBinding(component, view);
        }
        if ("layout-sw600dp/fragment_now_playing_0".equals(tag)) {
          return new FragmentNowPlayingTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_now_playing is invalid. Received: " + tag);
      }
      case  76: {
        // For OTP, both the sw600dp and the plain tag are accepted. A tag from any other resource
        // folder, for example one naming a landscape folder, matches neither string and throws.
        if ("layout-sw600dp/fragment_otp_0".equals(tag)) {
          return new FragmentOtpTabletBinding(component, view);
        }
        if ("layout/fragment_otp_0".equals(tag)) {
          return new FragmentOtpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_otp is invalid. Received: " + tag);
      }
      case  77: {
        if ("layout-sw600dp/fragment_payment_method_0".equals(tag)) {
          return new FragmentPaymentMethodTabletBinding(component, view);
        }
        if ("layout/fragment_payment_method_0".equals(tag)) {
          return new FragmentPaymentMethodBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment_method is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout-sw600dp/fragment_payment_success_0".equals(tag)) {
          return new FragmentPaymentSuccessTabletBinding(component, view);
        }
        if ("layout/fragment_payment_success_0".equals(tag)) {
          return new FragmentPaymentSuccessBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment_success is invalid. Received: " + tag);
      }
      case  79: {
        if ("layout/fragment_premium_dtv_account_0".equals(tag)) {
          return new FragmentPremiumDtvAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_premium_dtv_account is invalid. Received: " + tag);
      }
      case  80: {
        if ("layout/fragment_premium_otp_0".equals(tag)) {
          return new FragmentPremiumOtpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_premium_otp is invalid. Received: " + tag);
      }
      case  81: {
        if ("layout/fragment_premium_success_0".equals(tag)) {
          return new FragmentPremiumSuccessBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_premium_success is invalid. Received: " + tag);
      }
      case  82: {
        if ("layout/fragment_schedule_0".equals(tag)) {
          return new FragmentScheduleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule is invalid. Received: " + tag);
      }
      case  83: {
        // The accepted tag keeps the doubled underscore of the resource name, while the binding
        // class is FragmentSignUpBinding. The class name is not derived from the tag here, so the
        // mapping lives only in this case.
        if ("layout/fragment_sign__up_0".equals(tag)) {
          return new FragmentSignUpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sign__up is invalid. Received: " + tag);
      }
      case  84: {
        if ("layout/fragment_sign_in_0".equals(tag)) {
          return new FragmentSignInBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sign_in is invalid. Received: " + tag);
      }
      case  85: {
        if ("layout-sw600dp/fragment_subscription_plan_0".equals(tag)) {
          return new FragmentSubscriptionPlanTabletBinding(component, view);
        }
        if ("layout/fragment_subscription_plan_0".equals(tag)) {
          return new FragmentSubscriptionPlanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_subscription_plan is invalid. Received: " + tag);
      }
      case  86: {
        if ("layout/fragment_success_0".equals(tag)) {
          return new FragmentSuccessBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_success is invalid. Received: " + tag);
      }
      case  87: {
        if ("layout/fragment_trailer_0".equals(tag)) {
          return new FragmentTrailerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trailer is invalid. Received: " + tag);
      }
      case  88: {
        if ("layout/fragment_verification_0".equals(tag)) {
          return new FragmentVerificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_verification is invalid. Received: " + tag);
      }
      case  89: {
        if ("layout/fragment_video_0".equals(tag)) {
          return new FragmentVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
      }
      case  90: {
        if ("layout/fragment_view_all_bottom_sheet_0".equals(tag)) {
          return new FragmentViewAllBottomSheetBinding(component, view);
        }
        if ("layout-sw600dp/fragment_view_all_bottom_sheet_0".equals(tag)) {
          return new FragmentViewAllBottomSheetTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_view_all_bottom_sheet is invalid. Received: " + tag);
      }
      case  91: {
        if ("layout-sw600dp/fragment_viu_0".equals(tag)) {
          return new FragmentViuTabletBinding(component, view);
        }
        if ("layout/fragment_viu_0".equals(tag)) {
          return new FragmentViuBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viu is invalid. Received: " + tag);
      }
      case  92: {
        if ("layout-sw600dp/header_recycler_item_0".equals(tag)) {
          return new HeaderRecyclerItemTabletBinding(component, view);
        }
        if ("layout/header_recycler_item_0".equals(tag)) {
          return new HeaderRecyclerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for header_recycler_item is invalid. Received: " + tag);
      }
      case  93: {
        if ("layout/intro_container_0".equals(tag)) {
          return new IntroContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for intro_container is invalid. Received: " + tag);
      }
      case  94: {
        if ("layout/item_header_0".equals(tag)) {
          return new ItemHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
      }
      case  95: {
        if ("layout/keyword_item_0".equals(tag)) {
          return new KeywordItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for keyword_item is invalid. Received: " + tag);
      }
      case  96: {
        if ("layout/landscape_item_0".equals(tag)) {
          return new LandscapeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for landscape_item is invalid. Received: " + tag);
      }
      case  97: {
        if ("layout/landscape_recycler_item_0".equals(tag)) {
          return new LandscapeRecyclerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for landscape_recycler_item is invalid. Received: " + tag);
      }
      case  98: {
        if ("layout/landscapelisting_item_0".equals(tag)) {
          return new LandscapelistingItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for landscapelisting_item is invalid. Received: " + tag);
      }
      case  99: {
        if ("layout/layout_demo_grid_0".equals(tag)) {
          return new LayoutDemoGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_demo_grid is invalid. Received: " + tag);
      }
      case  100: {
        if ("layout/layout_dialog_coupon_0".equals(tag)) {
          return new LayoutDialogCouponBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dialog_coupon is invalid. Received: " + tag);
      }
    }
    // Unreachable for codes from the table, for the same reason as the null at the end of
    // createGroupOne: only codes 51 to 100 are routed here.
    return null;
  }

  /**
   * Builds the binding for codes 101 to 150, selected when (code - 1) / 50 is 2; for example code
   * 140 gives 139 / 50 = 2. Its cases follow the same exact-match-or-throw rule as the other
   * groups.
   */
  private final ViewDataBinding createGroupThree(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case  101: {
        if ("layout/layout_dialog_settings_0".equals(tag)) {
          return new LayoutDialogSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dialog_settings is invalid. Received: " + tag);
      }
      case  102: {
        if ("layout/layout_dialog_subtitle_settings_0".equals(tag)) {
          return new LayoutDialogSubtitleSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dialog_subtitle_settings is invalid. Received: " + tag);
      }
      case  103: {
        if ("layout/layout_live_package_selection_item_0".equals(tag)) {
          return new LayoutLivePackageSelectionItemBinding(component, view);
        }
        if ("layout-sw600dp/layout_live_package_selection_item_0".equals(tag)) {
          return new LayoutLivePackageSelectionItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_live_package_selection_item is invalid. Received: " + tag);
      }
      case  104: {
        if ("layout/layout_package_selection_0".equals(tag)) {
          return new LayoutPackageSelectionBinding(component, view);
        }
        if ("layout-sw600dp/layout_package_selection_0".equals(tag)) {
          return new LayoutPackageSelectionTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_package_selection is invalid. Received: " + tag);
      }
      case  105: {
        if ("layout-sw600dp/layout_package_selection_item_0".equals(tag)) {
          return new LayoutPackageSelectionItemTabletBinding(component, view);
        }
        if ("layout/layout_package_selection_item_0".equals(tag)) {
          return new LayoutPackageSelectionItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_package_selection_item is invalid. Received: " + tag);
      }
      case  106: {
        if ("layout/layout_payment_0".equals(tag)) {
          return new LayoutPaymentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment is invalid. Received: " + tag);
      }
      case  107: {
        if ("layout/layout_payment_confirmation_0".equals(tag)) {
          return new LayoutPaymentConfirmationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_confirmation is invalid. Received: " + tag);
      }
      case  108: {
        // Code 108 accepts both a tablet tag and a phone tag for layout_payment_successful. The
        // tablet tag builds LayoutPaymentSuccessfulTabletBinding, which is a different class from
        // LayoutPaymentSuccessfulSw600dpBinding built in case 109 for the separately named layout.
        if ("layout-sw600dp/layout_payment_successful_0".equals(tag)) {
          return new LayoutPaymentSuccessfulTabletBinding(component, view);
        }
        if ("layout/layout_payment_successful_0".equals(tag)) {
          return new LayoutPaymentSuccessfulBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_successful is invalid. Received: " + tag);
      }
      case  109: {
        // This layout has only a layout-sw600dp tag form. A view tagged
        // "layout/layout_payment_successful_sw600dp_0" would fail this check and throw, because no
        // plain-folder string is listed for code 109.
        if ("layout-sw600dp/layout_payment_successful_sw600dp_0".equals(tag)) {
          return new LayoutPaymentSuccessfulSw600dpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_successful_sw600dp is invalid. Received: " + tag);
      }
      case  110: {
        // Like code 109, layout_payment_sw600dp is accepted only under the layout-sw600dp folder,
        // and the class built is LayoutPaymentSw600dpBinding.
        if ("layout-sw600dp/layout_payment_sw600dp_0".equals(tag)) {
          return new LayoutPaymentSw600dpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_sw600dp is invalid. Received: " + tag);
      }
      case  111: {
        if ("layout/layout_playback_rate_dialog_0".equals(tag)) {
          return new LayoutPlaybackRateDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_playback_rate_dialog is invalid. Received: " + tag);
      }
      case  112: {
        if ("layout/layout_subtitle_color_dialog_0".equals(tag)) {
          return new LayoutSubtitleColorDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_subtitle_color_dialog is invalid. Received: " + tag);
      }
      case  113: {
        if ("layout/layout_view_all_channels_0".equals(tag)) {
          return new LayoutViewAllChannelsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_view_all_channels is invalid. Received: " + tag);
      }
      case  114: {
        if ("layout/layout_wallet_payment_0".equals(tag)) {
          return new LayoutWalletPaymentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_wallet_payment is invalid. Received: " + tag);
      }
      case  115: {
        // The resource name ends in sw600 while the folder in the tag is layout-sw600dp. Both
        // parts must appear exactly as written for the match to succeed, and a plain "layout/" tag
        // for this layout throws.
        if ("layout-sw600dp/layout_wallet_payment_sw600_0".equals(tag)) {
          return new LayoutWalletPaymentSw600Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_wallet_payment_sw600 is invalid. Received: " + tag);
      }
      case  116: {
        if ("layout/list_item_0".equals(tag)) {
          return new ListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item is invalid. Received: " + tag);
      }
      case  117: {
        if ("layout/listing_activity_0".equals(tag)) {
          return new ListingActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for listing_activity is invalid. Received: " + tag);
      }
      case  118: {
        if ("layout/login_or_register_dailog_0".equals(tag)) {
          return new LoginOrRegisterDailogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for login_or_register_dailog is invalid. Received: " + tag);
      }
      case  119: {
        if ("layout/mediatype_item_0".equals(tag)) {
          return new MediatypeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for mediatype_item is invalid. Received: " + tag);
      }
      case  120: {
        if ("layout/more_item_0".equals(tag)) {
          return new MoreItemBinding(component, view);
        }
        if ("layout-sw600dp/more_item_0".equals(tag)) {
          return new MoreItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for more_item is invalid. Received: " + tag);
      }
      case  121: {
        if ("layout-sw600dp/movie_screen_0".equals(tag)) {
          return new MovieScreenTabletBinding(component, view);
        }
        if ("layout/movie_screen_0".equals(tag)) {
          return new MovieScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for movie_screen is invalid. Received: " + tag);
      }
      case  122: {
        if ("layout/multiple_playlist_item_0".equals(tag)) {
          return new MultiplePlaylistItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for multiple_playlist_item is invalid. Received: " + tag);
      }
      case  123: {
        if ("layout/multiple_playlist_listing_0".equals(tag)) {
          return new MultiplePlaylistListingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for multiple_playlist_listing is invalid. Received: " + tag);
      }
      case  124: {
        if ("layout/no_connection_0".equals(tag)) {
          return new NoConnectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for no_connection is invalid. Received: " + tag);
      }
      case  125: {
        if ("layout/no_data_found_0".equals(tag)) {
          return new NoDataFoundBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for no_data_found is invalid. Received: " + tag);
      }
      case  126: {
        if ("layout/notification_item_0".equals(tag)) {
          return new NotificationItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_item is invalid. Received: " + tag);
      }
      case  127: {
        if ("layout/one_button_dialog_0".equals(tag)) {
          return new OneButtonDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for one_button_dialog is invalid. Received: " + tag);
      }
      case  128: {
        if ("layout/payment_item_0".equals(tag)) {
          return new PaymentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_item is invalid. Received: " + tag);
      }
      case  129: {
        if ("layout/play_progress_bar_0".equals(tag)) {
          return new PlayProgressBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for play_progress_bar is invalid. Received: " + tag);
      }
      case  130: {
        if ("layout/player_activity_0".equals(tag)) {
          return new PlayerActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for player_activity is invalid. Received: " + tag);
      }
      case  131: {
        if ("layout/player_image_layout_0".equals(tag)) {
          return new PlayerImageLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for player_image_layout is invalid. Received: " + tag);
      }
      case  132: {
        if ("layout/playlist_item_0".equals(tag)) {
          return new PlaylistItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for playlist_item is invalid. Received: " + tag);
      }
      case  133: {
        if ("layout/potrait_item_0".equals(tag)) {
          return new PotraitItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for potrait_item is invalid. Received: " + tag);
      }
      case  134: {
        if ("layout/potrait_listing_item_0".equals(tag)) {
          return new PotraitListingItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for potrait_listing_item is invalid. Received: " + tag);
      }
      case  135: {
        if ("layout/potrait_recycler_item_0".equals(tag)) {
          return new PotraitRecyclerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for potrait_recycler_item is invalid. Received: " + tag);
      }
      case  136: {
        if ("layout/progress_bar_0".equals(tag)) {
          return new ProgressBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_bar is invalid. Received: " + tag);
      }
      case  137: {
        if ("layout/restriction_item_0".equals(tag)) {
          return new RestrictionItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for restriction_item is invalid. Received: " + tag);
      }
      case  138: {
        if ("layout/row_dfp_banner_0".equals(tag)) {
          return new RowDfpBannerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dfp_banner is invalid. Received: " + tag);
      }
      case  139: {
        if ("layout/schedule_item_0".equals(tag)) {
          return new ScheduleItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for schedule_item is invalid. Received: " + tag);
      }
      case  140: {
        // Search results rows have two forms. The plain tag builds SearchItemBinding and the
        // sw600dp tag builds SearchItemTabletBinding, both reached through code 140.
        if ("layout/search_item_0".equals(tag)) {
          return new SearchItemBinding(component, view);
        }
        if ("layout-sw600dp/search_item_0".equals(tag)) {
          return new SearchItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_item is invalid. Received: " + tag);
      }
      case  141: {
        if ("layout/search_re_item_0".equals(tag)) {
          return new SearchReItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_re_item is invalid. Received: " + tag);
      }
      case  142: {
        if ("layout/search_toolbar_0".equals(tag)) {
          return new SearchToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_toolbar is invalid. Received: " + tag);
      }
      case  143: {
        if ("layout/shimmer_crousel_0".equals(tag)) {
          return new ShimmerCrouselBinding(component, view);
        }
        if ("layout-sw600dp/shimmer_crousel_0".equals(tag)) {
          return new ShimmerCrouselTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for shimmer_crousel is invalid. Received: " + tag);
      }
      case  144: {
        if ("layout/shimmer_potrait_item_0".equals(tag)) {
          return new ShimmerPotraitItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for shimmer_potrait_item is invalid. Received: " + tag);
      }
      case  145: {
        if ("layout/shimmer_square_item_0".equals(tag)) {
          return new ShimmerSquareItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for shimmer_square_item is invalid. Received: " + tag);
      }
      case  146: {
        if ("layout/square_item_0".equals(tag)) {
          return new SquareItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for square_item is invalid. Received: " + tag);
      }
      case  147: {
        if ("layout/square_listing_item_0".equals(tag)) {
          return new SquareListingItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for square_listing_item is invalid. Received: " + tag);
      }
      case  148: {
        if ("layout/square_recycler_item_0".equals(tag)) {
          return new SquareRecyclerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for square_recycler_item is invalid. Received: " + tag);
      }
      case  149: {
        if ("layout/squarelisting_0".equals(tag)) {
          return new SquarelistingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for squarelisting is invalid. Received: " + tag);
      }
      case  150: {
        if ("layout/subcription_package_list_item_0".equals(tag)) {
          return new SubcriptionPackageListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for subcription_package_list_item is invalid. Received: " + tag);
      }
    }
    // Reached only for codes outside 101 to 150, which getDataBinder does not send to this method.
    return null;
  }

  /**
   * Builds the binding for codes 151 to 164, selected when (code - 1) / 50 is 3. A code from 165
   * to 200 would also be routed here by that formula and would fall through to null, but
   * layoutCodes holds no such code.
   */
  private final ViewDataBinding createGroupFour(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      case  151: {
        if ("layout/tab_continue_watching_item_0".equals(tag)) {
          return new TabContinueWatchingItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tab_continue_watching_item is invalid. Received: " + tag);
      }
      case  152: {
        if ("layout/toolbar_back_arrow_0".equals(tag)) {
          return new ToolbarBackArrowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_back_arrow is invalid. Received: " + tag);
      }
      case  153: {
        if ("layout/toolbar_search_result_0".equals(tag)) {
          return new ToolbarSearchResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_search_result is invalid. Received: " + tag);
      }
      case  154: {
        // Trailer rows come in two forms. "layout/trailer_item_0" builds TrailerItemBinding and
        // "layout-sw600dp/trailer_item_0" builds TrailerItemTabletBinding.
        if ("layout/trailer_item_0".equals(tag)) {
          return new TrailerItemBinding(component, view);
        }
        if ("layout-sw600dp/trailer_item_0".equals(tag)) {
          return new TrailerItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for trailer_item is invalid. Received: " + tag);
      }
      case  155: {
        if ("layout/update_item_0".equals(tag)) {
          return new UpdateItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for update_item is invalid. Received: " + tag);
      }
      case  156: {
        if ("layout/user_preference_item_0".equals(tag)) {
          return new UserPreferenceItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for user_preference_item is invalid. Received: " + tag);
      }
      case  157: {
        if ("layout/video_quality_0".equals(tag)) {
          return new VideoQualityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for video_quality is invalid. Received: " + tag);
      }
      case  158: {
        if ("layout/video_quality_activity_0".equals(tag)) {
          return new VideoQualityActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for video_quality_activity is invalid. Received: " + tag);
      }
      case  159: {
        if ("layout/video_quality_item_0".equals(tag)) {
          return new VideoQualityItemBinding(component, view);
        }
        if ("layout-sw600dp/video_quality_item_0".equals(tag)) {
          return new VideoQualityItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for video_quality_item is invalid. Received: " + tag);
      }
      case  160: {
        if ("layout/view_all_bottom_sheet_0".equals(tag)) {
          return new ViewAllBottomSheetBinding(component, view);
        }
        if ("layout-sw600dp/view_all_bottom_sheet_0".equals(tag)) {
          return new ViewAllBottomSheetTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_all_bottom_sheet is invalid. Received: " + tag);
      }
      case  161: {
        if ("layout/view_all_channel_bottom_sheet_0".equals(tag)) {
          return new ViewAllChannelBottomSheetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_all_channel_bottom_sheet is invalid. Received: " + tag);
      }
      case  162: {
        if ("layout/view_all_channel_bottom_sheet_item_0".equals(tag)) {
          return new ViewAllChannelBottomSheetItemBinding(component, view);
        }
        if ("layout-sw600dp/view_all_channel_bottom_sheet_item_0".equals(tag)) {
          return new ViewAllChannelBottomSheetItemTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_all_channel_bottom_sheet_item is invalid. Received: " + tag);
      }
      case  163: {
        if ("layout/viu_item_0".equals(tag)) {
          return new ViuItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for viu_item is invalid. Received: " + tag);
      }
      case  164: {
        // Code 164, the last case, accepts only the plain-folder tag for webview. Codes past 164
        // would have no case here.
        if ("layout/webview_0".equals(tag)) {
          return new WebviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for webview is invalid. Received: " + tag);
      }
    }
    // Only codes from 165 upward that still give (code - 1) / 50 = 3 could reach this line. None
    // is registered in layoutCodes.
    return null;
  }

  /**
   * Answers the other mappers this one depends on. The caller of this method can consult them
   * alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a new one-element list and a new instance of the base adapters mapper from
    // the androidx data binding library. Callers therefore never share the list, and changing it
    // affects no later call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a single root view of a known layout into its binding. It first maps layoutId to an
   * internal code, then uses the view's tag to choose between the phone and tablet classes inside
   * the group method. It returns null for a layout not registered here, and throws when the view
   * has no tag or a tag that does not fit the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an id that is not in the table, for instance a layout from
    // another module. Since every stored code is at least 1, 0 cleanly means unknown.
    int internalId = layoutCodes.get(layoutId);
    // For an unregistered layout the method skips reading the tag entirely and falls through to
    // return null at the end. No exception is thrown in that case, unlike a registered layout with
    // a bad tag.
    if(internalId > 0) {
      // The tag is read only after the layout is known to be registered, and it is the only thing
      // that distinguishes the phone and tablet forms that share one R.layout id.
      Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose root view carries no tag cannot be matched to any of the tag
        // strings. The method therefore fails loudly here instead of returning null.
        throw new RuntimeException("view must have a tag");
      } else {
        // internal ids are handled in groups of 50
        switch((internalId - 1) / 50) {
          // Group 0 holds codes 1 to 50. For example activity_home has code 14, and (14 - 1) / 50
          // = 0, so it is built by createGroupOne.
          case 0: {
            return createGroupOne(component, view, internalId, tag);
          }
          case 1: {
            // Group 1 holds codes 51 to 100. For example fragment_home has code 68, and 67 / 50 =
            // 1.
            return createGroupTwo(component, view, internalId, tag);
          }
          case 2: {
            // Group 2 holds codes 101 to 150. For example search_item has code 140, and 139 / 50 =
            // 2.
            return createGroupThree(component, view, internalId, tag);
          }
          case 3: {
            // Group 3 holds codes 151 to 164. For example webview has code 164, and 163 / 50 = 3.
            // Any quotient above 3 has no case here and falls through to return null.
            return createGroupFour(component, view, internalId, tag);
          }
        }
      }
    }
    // Reached for a layout id missing from layoutCodes, or for a quotient with no case in the
    // switch above.
    return null;
  }

  /**
   * The form that takes several root views. It checks the layout and the first view's tag the same
   * way the single-view form does, but it builds no binding for any layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array is answered with null before any lookup. This also keeps views[0]
    // below from being read out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as in the single-view form: an unregistered layout id gives 0 and skips to
    // the final null.
    int internalId = layoutCodes.get(layoutId);
    if(internalId > 0) {
      // Only the first view's tag is examined. The rest of the array is not read.
      Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view form, a registered layout whose first view has no tag is reported
        // as an error rather than answered with null.
        throw new RuntimeException("view must have a tag");
      } else {
        // Every registered layout whose first view has a tag gets null here. None of the layouts
        // in layoutCodes is built from a view array.
        return null;
      }
    }
    return null;
  }

  /**
   * Reads the layout name from a tag of the form "<folder>/<layout name>_0" and answers its
   * R.layout id, or 0 when the tag names no layout registered here.
   */
  @Override
  public int getLayoutId(String tag) {
    // Rejects tags that cannot hold a layout name in the expected position: a null tag, a tag with
    // no '/', or one whose last '_' comes before the first '/'. For example, "my_folder/name" has
    // its last '_' at 2 and its '/' at 9, so the answer is 0 without any reflection.
    if (tag == null || tag.indexOf('/') < 0 || tag.lastIndexOf('_') < tag.indexOf('/')) {
      return 0;
    }
    try {
      // The layout name is the text between the first '/' and the last '_'. Taking the last '_'
      // keeps underscores inside the name. "layout/fragment_sign__up_0" has '/' at 6 and its last
      // '_' just before the 0, so the field looked up is "fragment_sign__up". Because the folder
      // part is dropped, "layout/fragment_otp_0" and "layout-sw600dp/fragment_otp_0" both resolve
      // to the same R.layout id.
      int layoutId = R.layout.class.getField(tag.substring(tag.indexOf('/') + 1, tag.lastIndexOf('_'))).getInt(null);
      // A name that exists in R.layout but is not registered in layoutCodes still gives 0. Only
      // layouts this mapper can build return their id.
      return layoutCodes.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      // A name with no matching field in R.layout throws NoSuchFieldException, a
      // ReflectiveOperationException, and is answered with 0 like any other unknown tag.
      return 0;
    }
  }

  /** Answers the name of the BR field that holds this binding id, or null for an unknown id. */
  @Override
  public String convertBrIdToString(int localId) {
    // Scans every public field of BR and compares its int value with the requested id.
    // Class.getFields returns fields in no set order, so if two fields held the same value either
    // name could be returned. The scan costs one reflective read per field on every call.
    for (java.lang.reflect.Field field : BR.class.getFields()) {
      try {
        // getInt(null) reads a static field, since no instance is passed. The first field whose
        // value equals localId ends the scan with its name.
        if (field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // An access failure on any field ends the whole scan with null, even if a later field
        // would have matched.
        return null;
      }
    }
    // Reached when no BR field holds localId, so an unknown id gives null rather than an
    // exception.
    return null;
  }
}
