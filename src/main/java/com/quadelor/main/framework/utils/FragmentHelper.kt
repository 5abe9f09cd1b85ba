/*
 * Wraps the support FragmentManager of one held activity, so each add, replace, remove, dialog or
 * back stack pop takes one call. Every method reaches the activity through a non-null assertion,
 * so calls must come before release. Entries that addFragment puts on the back stack are the ones
 * that pop, popAll and clearBackStack undo.
 */
package com.quadelor.main.framework.utils

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentHelper(private var mActivity: AppCompatActivity?) {

    /**
     * Replace fragment
     */
    fun replaceFragment(contentLayoutId: Int, fragment: Fragment, arguments: Bundle?) {
        // Set before the commit so the fragment can read them once it is created.
        fragment.arguments = arguments
        // Replace removes whatever fragments sit in the container and adds no back stack entry.
        mActivity!!.supportFragmentManager.beginTransaction().replace(contentLayoutId, fragment).commit()
    }

    /**
     * Replace fragment
     */
    fun replaceFragment(contentLayoutId: Int, fragment: Fragment?) {
        mActivity!!.supportFragmentManager.beginTransaction().replace(contentLayoutId, fragment!!).commit()
    }

    @SuppressLint("CommitTransaction")
    fun replaceFragment(contentLayoutId: Int, fragment: Fragment?, tag: String?) {
        mActivity!!.supportFragmentManager.beginTransaction().replace(contentLayoutId, fragment!!, tag).commit()
    }

    @SuppressLint("CommitTransaction")
    fun addFragment(fragment: Fragment, layoutId: Int, addToBackStack: Boolean) {
        val transaction = mActivity!!.supportFragmentManager.beginTransaction()
        transaction.add(layoutId, fragment)
        if (addToBackStack) {
            // The entry is named by the canonical class name, which is null for anonymous or local
            // classes.
            transaction.addToBackStack(fragment.javaClass.canonicalName)
        }
        transaction.commit()
    }

    /**
     * Add fragment to stated layout
     * @param fragment The fragment to add
     * @param layoutId The fragment container layout id
     * @param enterAnimation The enter animation
     * @param exitAnimation The exit animation
     * @param addToBackStack Add this fragment in back stack
     */
    @SuppressLint("CommitTransaction")
    fun addFragment(fragment: Fragment, layoutId: Int, enterAnimation: Int, exitAnimation: Int, addToBackStack: Boolean) {
        val transaction = mActivity!!.supportFragmentManager.beginTransaction()
        // The enter animation plays on add; exitAnimation fills the pop-exit slot, so it runs only
        // when this entry is popped.
        transaction.setCustomAnimations(enterAnimation, 0, 0, exitAnimation)
        transaction.add(layoutId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.canonicalName)
        }
        transaction.commit()
    }


    fun replaceFragment(fragment: Fragment?, layoutId: Int, enterAnimation: Int, exitAnimation: Int) {
        val transaction = mActivity!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(enterAnimation, 0, 0, exitAnimation)
        transaction.replace(layoutId, fragment!!)
        transaction.commit()
    }

    fun remove(fragment: Fragment?) {
        val transaction = mActivity!!.supportFragmentManager.beginTransaction()
        transaction.remove(fragment!!).commit()
    }

    fun remove(fragment: Fragment?, exitAnimation: Int) {
        val transaction = mActivity!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, exitAnimation)
        transaction.remove(fragment!!)
        transaction.commit()
        // Also pops the top back stack entry; on an empty stack the pop does nothing.
        mActivity!!.supportFragmentManager.popBackStack()
    }

    fun removeLastActiveFragment(animation: Int) {
        if (mActivity!!.supportFragmentManager.fragments != null &&
                !mActivity!!.supportFragmentManager.fragments.isEmpty()) {
            // Takes the last fragment in the list, e.g. index 2 of three, and removes it with the
            // animation plus a pop.
            val i = mActivity!!.supportFragmentManager.fragments.size - 1
            val fragment = mActivity!!.supportFragmentManager.fragments[i] as Fragment
            remove(fragment, animation)
        }
    }

    fun showFragmentDialog(dialog: DialogFragment) {
        val transaction = mActivity!!.supportFragmentManager.beginTransaction()
        // Every dialog shown here uses the same tag, "dialog".
        dialog.show(transaction, "dialog")
    }

    fun clearBackStack() {
        // Pops just the top entry, and only when the stack is non-empty.
        if (mActivity!!.supportFragmentManager.backStackEntryCount > 0) {
            mActivity!!.supportFragmentManager.popBackStack()
        }
    }


    fun clear() {
        mActivity!!.supportFragmentManager.popBackStack()
    }
    fun hasFragmentsInStack(): Boolean {
        return mActivity!!.supportFragmentManager.backStackEntryCount > 0
    }
    fun isSingleFragmentsInStack(): Boolean{
        return mActivity!!.supportFragmentManager.backStackEntryCount == 1
    }

    @JvmOverloads
    fun pop(depth: Int = 1){
        // An exception ends the loop and skips the remaining pops; a depth of 0 or less pops
        // nothing.
        for(i in 0 until depth){
            try {
                mActivity!!.supportFragmentManager.popBackStack()
            } catch (ex: Exception){
                ex.printStackTrace()
                break
            }
        }
    }

    @JvmOverloads
    fun popAll(inclusive: Boolean = true){
        try {
            // A null name with the inclusive flag empties the whole stack; with 0, only the top
            // entry is popped.
            mActivity!!.supportFragmentManager.popBackStack(null, if(inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else  0)
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    fun release(){
        // Afterwards every method throws a NullPointerException from its non-null assertion.
        mActivity = null
    }

}
