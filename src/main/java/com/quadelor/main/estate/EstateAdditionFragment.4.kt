package com.quadelor.main.estate

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText

/**
 * Form for adding an estate listing. All views are nullable fields dereferenced with !! in
 * setFieldsVisibility, so that method must run only after every field below has been assigned, or
 * it throws NullPointerException at the first unassigned view it reaches.
 */
@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    private var mBargainIsPossible: CheckBox? = null
    private var mComplexContainer: FrameLayout? = null
    private var mCredit: CheckBox? = null
    private var mEstateSubtypeContainer: FrameLayout? = null
    private var mEstateSubtypeSelector: SelectableTextView? = null
    private var mLandPlotContainer: LinearLayout? = null
    private var mPriceNegotiable: CheckBox? = null
    private var mStateContainer: FrameLayout? = null
    private var mTypeContainer: FrameLayout? = null
    private var mWithChildren: CheckBox? = null
    private var mWithPets: CheckBox? = null
    private var mWithoutIntermediaries: CheckBox? = null

    private var mAddress: MaterialEditText? = null
    private var mAppointment: MaterialEditText? = null
    private var mArea: MaterialEditText? = null
    private var mBuildings: MaterialEditText? = null
    private var mFloor: MaterialEditText? = null
    private var mFloors: MaterialEditText? = null
    private var mKitchenArea: MaterialEditText? = null
    private var mLivingArea: MaterialEditText? = null
    private var mNumberOfCars: MaterialEditText? = null
    private var mNumberOfTenant: MaterialEditText? = null
    private var mRooms: MaterialEditText? = null
    private var mYearOfConstruction: MaterialEditText? = null

    /**
     * These values are compared against estate_id and operation_id in setFieldsVisibility. Because
     * they live in the companion, one set of values is shared by every instance of the fragment.
     */
    companion object {
        private var ID_APARTMENT: String? = null
        private var ID_HOUSE: String? = null
        private var ID_OFFICE: String? = null
        private var ID_LAND_PLOT: String? = null
        private var ID_GARAGE: String? = null
        private var ID_COMERCIAL: String? = null

        private var ID_BUY: String? = null
        private var ID_SELL: String? = null
        private var ID_RENT: String? = null
        private var ID_LEASE_LONG_TERM: String? = null
        private var ID_LEASE_DAILY: String? = null
    }

    // Shows only the form fields that apply to the chosen estate type and operation.
    private fun setFieldsVisibility(estate_id: String?, operation_id: String?) {
        // A null type or operation returns before any view is touched. The form keeps the layout
        // from the last matching call, and the subtype text is not cleared.
        if (estate_id == null || operation_id == null) {
            return
        }
        // All comparisons ignore case. A comparison against a null ID is false, so a null constant
        // silently skips its branch. An estate_id that matches none of the six types changes
        // nothing at all, not even the subtype text.
        if (estate_id.equals(ID_APARTMENT, ignoreCase = true)) {
            // Only apartments and houses show the subtype picker. Office, land plot, garage and
            // commercial hide it for every operation.
            mEstateSubtypeContainer!!.visibility = View.VISIBLE
            // This is cleared for each recognised estate type, so a subtype chosen under a
            // previous type is dropped. It runs before operation_id is checked. If no inner branch
            // matches, only the subtype container and this text change, and every other view keeps
            // its previous visibility.
            mEstateSubtypeSelector!!.text = ""
            // Sell, long-term lease and daily lease share one layout for every estate type. This
            // test runs before the ID_BUY and ID_RENT tests. If an ID_BUY or ID_RENT value also
            // equalled one of these three ignoring case, the sell layout would win.
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                // Every inner branch assigns all 22 form views, because visibility is never reset
                // between calls. A view left out of one branch would keep whatever state the
                // previous estate and operation pair gave it. Keep this full set in every branch
                // when adding or removing a field.
                mTypeContainer!!.visibility = View.VISIBLE
                // The complex container is visible in this branch only, that is, an apartment
                // offered for sale or lease.
                mComplexContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                // The single floor field is shown only here and in the office sell and lease
                // branch. The floors count also appears for houses and for commercial sale or
                // lease.
                mFloor!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.VISIBLE
                mKitchenArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mLandPlotContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                // The checkbox pattern is the same for every estate type. Sell and lease show
                // price negotiable, bargain possible, credit and without intermediaries. Buy keeps
                // only credit and without intermediaries. Rent keeps only without intermediaries,
                // plus pets and children for apartments and houses.
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                // Apartment buy shows only type, state and rooms among the fields. Rent shows the
                // same plus the tenant count.
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mComplexContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                // The tenant count is shown only when renting an apartment or a house.
                mNumberOfTenant!!.visibility = View.VISIBLE
                mComplexContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.VISIBLE
                mWithChildren!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_HOUSE, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.VISIBLE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                // House sell and lease differ from the apartment branch in three ways: floor and
                // complex are hidden, and the land plot fields are shown.
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.VISIBLE
                mKitchenArea!!.visibility = View.VISIBLE
                // Land plot fields are shown for a house offered for sale or lease and for every
                // land plot operation, and nowhere else.
                mLandPlotContainer!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                // Unlike an apartment being bought, a house being bought still shows floors and
                // area. The rent branch adds the tenant count to the same set.
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mNumberOfTenant!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.VISIBLE
                mWithChildren!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_OFFICE, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloor!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                // The buildings count is shown only for an office offered for sale or lease.
                mBuildings!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                // Office buy and rent show only type and state among the fields. The two differ
                // only in the checkboxes, where buy shows credit and rent does not.
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_LAND_PLOT, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                // Land plot sell and lease show only the land plot fields and the address. The
                // type and state containers are hidden for every land plot operation.
                mLandPlotContainer!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mTypeContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                // For a land plot being bought or rented, the land plot container is the only
                // visible field, so the address is hidden as well.
                mLandPlotContainer!!.visibility = View.VISIBLE
                mTypeContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mLandPlotContainer!!.visibility = View.VISIBLE
                mTypeContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_GARAGE, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                // The number of cars is shown only for garages, and it stays visible for all three
                // garage operations.
                mNumberOfCars!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                // The state container is shown for apartments, houses and offices, and hidden for
                // garages, land plots and commercial estate.
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                // Example: a garage with an operation matching ID_BUY shows five views: type,
                // number of cars, area, credit and without intermediaries. The other 17 views and
                // the subtype container are hidden, and the subtype text becomes "".
                mTypeContainer!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_COMERCIAL, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                // The appointment field is shown only for commercial estate, and it stays visible
                // for all three commercial operations.
                mAppointment!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                // Commercial buy and rent show only type and appointment among the fields. As with
                // the other types, only the checkboxes differ between the two.
                mTypeContainer!!.visibility = View.VISIBLE
                mAppointment!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mAppointment!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        }
    }
}
