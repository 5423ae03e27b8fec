/*
 * Inflates a menu of five labeled icons and makes each one mark itself selected and open its
 * screen when tapped. Selection is exclusive: every activate call clears the selected state on all
 * five icons before selecting one, so at most one item shows as selected. The account item's label
 * is set only when refresh runs, so it can go stale after login state changes until refresh is
 * called again; init calls it once. The public activate methods let a hosting screen highlight its
 * own item without launching anything.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import welviza.plus.core.account.User
import welviza.plus.presentation.R
import welviza.plus.presentation.account.MyAccountActivity
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.articles.ArticlesActivity
import welviza.plus.presentation.books.list.BooksNewActivity
import welviza.plus.presentation.library.DownloadedActivity
import welviza.plus.presentation.newspapers.list.NewspapersNewActivity
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity
import welviza.plus.presentation.zinc.ui.controls.LabeledIcon

class MainMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__menu_main, this, true)

        // Login state is checked at click time, not at inflation, so Home routes correctly even if
        // refresh has not run since the user logged in or out.
        findViewById<LabeledIcon>(R.id.menuHome).setOnClickListener {
            activateHome()
            if (User.isLoggedIn(context))
                ArticlesActivity.start(context)
            else
                PromoNewspapersActivity.start(context)
        }

        findViewById<LabeledIcon>(R.id.menuNewspapers).setOnClickListener {
            activateNewspapers()
            NewspapersNewActivity.start(context)
        }

        findViewById<LabeledIcon>(R.id.menuBooks).setOnClickListener {
            activateBooks()
            BooksNewActivity.start(context)
        }

        findViewById<LabeledIcon>(R.id.menuLibrary).setOnClickListener {
            activateLibrary()
            DownloadedActivity.start(context)
        }

        refresh()
    }

    fun refresh() {
        // The label reflects login state only as of this call, while the click handler below
        // checks it again when tapped, so navigation stays correct even if the label is stale.
        findViewById<LabeledIcon>(R.id.menuAccount).setLabel(if (User.isLoggedIn(context)) R.string.My_account else R.string.Login_me_in)
        // Setting a listener replaces the previous one, so calling refresh repeatedly does not
        // stack handlers.
        findViewById<LabeledIcon>(R.id.menuAccount).setOnClickListener {
            activateAccount()
            if (User.isLoggedIn(context))
                MyAccountActivity.start(context)
            else
                AbstractLoginActivity.start(context, AbstractLoginActivity.Action.MY_ACCOUNT)
        }
    }

    private fun activate(view: View) {
        // Clearing must come before selecting; in the other order the chosen view would be cleared
        // again.
        deactivate()
        view.isSelected = true
    }

    /**
     * Lists every menu item by ID; a new item has to be added here, or it could stay selected
     * alongside another one.
     */
    private fun deactivate() {
        findViewById<LabeledIcon>(R.id.menuHome).isSelected = false
        findViewById<LabeledIcon>(R.id.menuNewspapers).isSelected = false
        findViewById<LabeledIcon>(R.id.menuBooks).isSelected = false
        findViewById<LabeledIcon>(R.id.menuLibrary).isSelected = false
        findViewById<LabeledIcon>(R.id.menuAccount).isSelected = false
    }

    /**
     * Only changes the highlight and opens no screen, so a screen can mark its own item when it is
     * shown.
     */
    fun activateHome() {
        activate(findViewById(R.id.menuHome))
    }

    fun activateNewspapers() {
        activate(findViewById(R.id.menuNewspapers))
    }

    fun activateBooks() {
        activate(findViewById(R.id.menuBooks))
    }

    fun activateLibrary() {
        activate(findViewById(R.id.menuLibrary))
    }

    fun activateAccount() {
        activate(findViewById(R.id.menuAccount))
    }

}
