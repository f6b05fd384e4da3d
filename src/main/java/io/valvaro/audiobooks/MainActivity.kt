/*
 * Main screen that hosts a navigation drawer, a list fragment tagged "LIST" that is swapped as the
 * user navigates, and a player fragment. onCreate opens the database, sends the user to
 * GMSActivity if Google Play services are unavailable, stores the token from data.txt, shows the
 * category list and starts an asynchronous query of every stored book. processBooks reloads the
 * categories from data.txt, links each parsed book to its stored row (or inserts a new one) and
 * hands off to the UI thread. updateMenuState keeps the drawer checks, the search view and the up
 * arrow in step with the current list fragment and the back stack.
 */
package io.valvaro.audiobooks

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import com.google.android.gms.common.GoogleApiAvailability
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.database.DatabaseManager
import io.valvaro.audiobooks.models.Book
import io.valvaro.audiobooks.models.Category
import io.valvaro.audiobooks.models.Record
import io.valvaro.audiobooks.util.JsonResourceReader
import io.reactivex.disposables.CompositeDisposable
import java.util.Collections

open class MainActivity : AppCompatActivity() {

    /**
     * Looks up the fragment by the tag that showListFragment gives it; the unchecked cast fails if
     * no fragment with that tag is attached.
     */
    val listFragment: BaseListFragment
        get() = supportFragmentManager.findFragmentByTag("LIST") as BaseListFragment

    val playerFragment: PlayerFragment
        get() = supportFragmentManager.findFragmentById(ResourceIds.player_fragment) as PlayerFragment

    private lateinit var toggle: ActionBarDrawerToggle
    private var searchItem: MenuItem? = null
    private lateinit var searchView: SearchView
    private lateinit var categoriesItem: MenuItem
    private lateinit var historyItem: MenuItem
    private lateinit var favouritesItem: MenuItem

    /**
     * Created in onCreate before storeToken, which writes the token into it.
     */
    internal lateinit var preferences: PlaybackPreferences

    /**
     * Shown while the books load; hidden in onResume and by HideProgressRunnable, and dismissed in
     * onDestroy.
     */
    internal var progressDialog: ProgressDialog? = null
    private val disposables = CompositeDisposable()
    val database = DatabaseManager()
    /**
     * Set to false just before each programmatic expand or collapse of the search item in
     * updateMenuState.
     */
    internal var searchByUser = true
    /**
     * Cleared and refilled by processBooks on each call, with null categories removed.
     */
    val categories = ArrayList<Category>()
    private val receiver = ErrorMessageReceiver(this)
    private lateinit var fantasticItem: MenuItem

    protected override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.drawer_main)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        // Must run before storeToken, which writes into preferences.
        this.preferences = PlaybackPreferences(this.applicationContext)
        this.database.open(this.applicationContext, "audiobooks.db", 1)
        this.toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(ResourceIds.drawer_layout), findViewById<Toolbar>(ResourceIds.toolbar), 0, 0)
        this.categoriesItem = findViewById<NavigationView>(ResourceIds.nav_view).menu.findItem(R.id.nav_categories)
        this.historyItem = findViewById<NavigationView>(ResourceIds.nav_view).menu.findItem(R.id.nav_history)
        this.favouritesItem = findViewById<NavigationView>(ResourceIds.nav_view).menu.findItem(R.id.nav_favourites)
        this.fantasticItem = findViewById<NavigationView>(ResourceIds.nav_view).menu.findItem(R.id.nav_fantastic)
        // A result of 0 means Play services are usable; any other result starts GMSActivity and
        // returns before the drawer listeners, the list fragment and the book query are set up.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.applicationContext) != 0) {
            val intent = Intent(this.applicationContext, GMSActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
            this.finish()
            return
        }
        storeToken()
        findViewById<DrawerLayout>(ResourceIds.drawer_layout).addDrawerListener(this.toggle)
        this.toggle.syncState()
        findViewById<NavigationView>(ResourceIds.nav_view).setNavigationItemSelectedListener(NavigationItemListener(this))
        // The first list also goes on the back stack, so a back stack count of 1 means only this
        // list is showing.
        showListFragment(CategoryListFragment.newInstance(getString(R.string.categories)))
        this.progressDialog = core.base.util.LoadingDialog.show(this@MainActivity)
        // Selects rowid explicitly along with all columns; the subscription is held in disposables
        // so onDestroy can cancel it.
        disposables.add(database.queryAsync("SELECT rowid, * from books").subscribe(BooksLoadConsumer(this)))
    }

    /**
     * Parses data.txt and stores its token in the preferences
     */
    private fun storeToken() {
        val main = JsonResourceReader(resources, "data.txt").parse()
        val config = main.config
        preferences.putValue("token", config.token)
        // A newer config version than the installed app's version code shows the update screen.
        if (config.version > packageManager.getPackageInfo(packageName, 0).versionCode) {
            startActivity(Intent(this, UpdateActivity::class.java))
        }
    }

    /**
     * Loads the categories from data.txt and links their books with the stored rows
     */
    @SuppressLint("CheckResult")
    internal fun processBooks(existingBooks: ArrayList<Book>) {
        val isEmpty = existingBooks.isEmpty()
        try {
            val main = JsonResourceReader(resources, "data.txt").parse()
            val parsedCategories = main.categories
            // Parsed categories replace the previous contents; if data.txt has no categories the
            // list stays empty.
            categories.clear()
            if (parsedCategories != null) {
                categories.addAll(parsedCategories)
                // Null entries are dropped at every level, and null book or record lists become
                // empty lists, so the loops below can use !! safely.
                categories.removeAll(Collections.singleton<Category>(null))
                for (category in categories) {
                    if (category.books == null) {
                        category.books = ArrayList()
                    } else {
                        category.books!!.removeAll(Collections.singleton<Book>(null))
                    }
                    for (book in category.books!!) {
                        if (book.records == null) {
                            book.records = ArrayList()
                        } else {
                            book.records!!.removeAll(Collections.singleton<Record>(null))
                        }
                        val records = ArrayList<Record>()
                        // Records with a null or empty filename are dropped, and the kept ones go
                        // into a new list that replaces book.records.
                        records.addAll(book.records!!.filter { record -> !record.filename.isNullOrEmpty() })
                        book.records = records
                        book.category = category.id
                        // With no stored rows every book is inserted and takes the returned row
                        // id.
                        if (existingBooks.isEmpty()) {
                            book.rowId = database.insert(book)
                        } else {
                            // Linear scan by id: a match copies the stored rowId and favourite
                            // flag; if the last stored row is reached without a match, the book is
                            // inserted. For example, with stored ids [a, b], book c misses at i =
                            // 0 and at i = 1, then gets inserted.
                            for (i in existingBooks.indices) {
                                if (existingBooks[i].id == book.id) {
                                    book.rowId = existingBooks[i].rowId
                                    book.favourite = existingBooks[i].favourite
                                    break
                                }
                                if (i == existingBooks.size - 1) {
                                    if (isEmpty) {
                                        book.rowId = database.insert(existingBooks[i])
                                    } else {
                                        book.rowId = database.insert(book)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The UI work is posted with runOnUiThread, so processBooks can be called off the main
            // thread.
            runOnUiThread(CategoryLoadRunnable(this@MainActivity))
        } catch (e: Exception) {
            // A parse or database failure is logged and only hides the progress dialog; categories
            // may then be partly filled.
            timber.log.Timber.e(e)
            runOnUiThread(HideProgressRunnable(this@MainActivity))
        }

    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(ResourceIds.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(ResourceIds.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            val fragmentManager = supportFragmentManager
            // Back first closes the drawer, then pops list fragments, and asks for confirmation
            // only on the initial list.
            if (fragmentManager.backStackEntryCount > 1) {
                fragmentManager.popBackStack()
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("Выйти из приложения?")
                builder.setPositiveButton(android.R.string.ok, FinishClickListener(this))
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.create().show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        searchItem = menu.findItem(R.id.action_search)
        // searchItem is only assigned here, so updateMenuState with showSearch true needs the
        // options menu to exist already.
        searchView = searchItem!!.actionView as SearchView
        searchView.queryHint = "Поиск по всем книгам"
        searchItem!!.setOnActionExpandListener(SearchExpandListener(this))
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear_history) {
            // Resets the playback columns on every row of books.
            @SuppressLint("CheckResult") val query = "UPDATE books SET record_id = null, speed_position = 3, play_position = 0, last_read = 0"
            database.executeAsync(query).subscribe(ResetPositionsConsumer(this))
            // Called right after subscribing, without waiting for the update to finish.
            listFragment.onRefresh()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        if (progressDialog != null) {
            // hide keeps the dialog object for reuse, while onDestroy dismisses it.
            progressDialog!!.hide()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so broadcasts with action
        // "AUDIO_BOOKS" are received only while the activity is visible.
        registerReceiver(receiver, IntentFilter("AUDIO_BOOKS"))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(receiver)
    }

    internal fun updateMenuState(showSearch: Boolean) {
        categoriesItem.isChecked = listFragment.hasCategories()
        historyItem.isChecked = listFragment.hasHistory()
        favouritesItem.isChecked = listFragment.hasFavourites()
        if (showSearch) {
            // Expanding only when collapsed avoids setting searchByUser to false when no expand
            // event follows.
            if (!searchItem!!.isActionViewExpanded) {
                searchByUser = false
                searchItem!!.expandActionView()
            }
            if (!TextUtils.isEmpty(listFragment.query)) {
                searchView.setQuery(listFragment.query, false)
                searchView.clearFocus()
            }
        } else {
            if (searchItem?.isActionViewExpanded == true) {
                searchView.setQuery("", false)
                searchView.clearFocus()
                searchByUser = false
                searchItem!!.collapseActionView()
            }
        }
        val fragmentManager = supportFragmentManager
        // Deeper than the first list, the drawer icon becomes an up arrow that navigates back; the
        // listener is set only once.
        if (fragmentManager.backStackEntryCount > 1) {
            toggle.isDrawerIndicatorEnabled = false
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            if (toggle.toolbarNavigationClickListener == null) {
                toggle.setToolbarNavigationClickListener(NavigateBackListener(this))
            }
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            toggle.isDrawerIndicatorEnabled = true
            toggle.setToolbarNavigationClickListener(null)
        }
    }

    internal fun showListFragment(fragment: BaseListFragment) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // The "LIST" tag is what the listFragment getter looks up.
            transaction.replace(R.id.content_fragment, fragment, "LIST")
            transaction.addToBackStack(null)
            // commit throws IllegalStateException once the activity state has been saved; the
            // catch keeps that from crashing the activity.
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
