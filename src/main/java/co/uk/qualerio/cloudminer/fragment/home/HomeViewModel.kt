/*
 * Drives the home screen by choosing which user to show and turning that user, the pool
 * configuration and hourly server history into view data. The signed-in user is shown when their
 * tier is non-empty; otherwise a shared demo account is shown. bind must run first, because it
 * attaches the observer to the three output LiveData and starts the user, history and pool
 * listeners. poolStats, the current user and the latest server history are shared state, so
 * whichever listener fires last rebuilds the list from the newest of all three.
 */
package co.uk.qualerio.cloudminer.fragment.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseRecyclerItem
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.BaseViewModel
import co.uk.qualerio.cloudminer.base.BaseViewModelAction
import co.uk.qualerio.cloudminer.firestore.HashrateHistoryRepository
import co.uk.qualerio.cloudminer.firestore.PoolConfig
import co.uk.qualerio.cloudminer.firestore.PoolConfigRepository
import co.uk.qualerio.cloudminer.firestore.ServerHistory
import co.uk.qualerio.cloudminer.firestore.UserRepository
import co.uk.qualerio.cloudminer.preferences.PreferencesRepository
import com.google.firebase.auth.FirebaseAuth
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import unnamed.User

class HomeViewModel(application: Application) : BaseViewModel(application) {

    private val hashrateLiveData = MutableLiveData<HomeData.HomePageData>()
    private val homeItemsLiveData = MutableLiveData<HomeData.HomeItems>()
    private val subscribeDialogState = MutableLiveData<HomeData.SubscribeDialogState>()
    internal val currentUserLiveData = MutableLiveData<User>()

    internal val demoUserRepo = UserRepository()
    internal val currentUserRepo = UserRepository()
    private val preferencesRepository = PreferencesRepository(application)

    internal var poolStats = PoolConfig()
    private var currentServerHistory = ServerHistory()

    private val payoutMinimumDecimals: String by lazy { application.resources.getString(R.string.home_payout_minimum_decimals) }
    private val balanceDecimals: String by lazy { application.resources.getString(R.string.home_balance_decimals) }
    private val totalPaidDecimals: String by lazy { application.resources.getString(R.string.home_total_paid_decimals) }
    /**
     * Lazy, so it keeps poolStats.minimumPayout as it was on first access.
     */
    private val payoutMinimumText: String by lazy { String.format(payoutMinimumDecimals, poolStats.minimumPayout) }
    private val coinSymbolSuffix: String by lazy { application.resources.getString(R.string.coin_symbol_suffix) }

    override fun bind(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewData>) {
        hashrateLiveData.observe(lifecycleOwner, observer)
        homeItemsLiveData.observe(lifecycleOwner, observer)
        subscribeDialogState.observe(lifecycleOwner, observer)

        initCurrentUserListener(lifecycleOwner)
        initUserSwitchMap(lifecycleOwner)
        initPoolStatsListener(lifecycleOwner)

    }

    /**
     * Each pool update replaces poolStats but rebuilds items only once a user has been resolved;
     * before that nothing is drawn.
     */
    private fun initPoolStatsListener(lifecycleOwner: LifecycleOwner) {
        PoolConfigRepository.listen(lifecycleOwner, coinSymbolSuffix) { poolConfig ->
            poolStats = poolConfig
            currentUserLiveData.value?.also { user ->
                createHomeItems(user, currentServerHistory)
            }
        }
    }

    private fun initCurrentUserListener(lifecycleOwner: LifecycleOwner) {
        val auth = FirebaseAuth.getInstance()
        val uid = auth.currentUser?.uid ?: ""

        // Pool config is fetched before the user listener starts, so coinUnits is in place when
        // attemptLaunchReviewFlow divides by it.
        PoolConfigRepository.get(coinSymbolSuffix) { poolConfig ->
            poolStats = poolConfig
            currentUserRepo.listen(lifecycleOwner, uid) { user ->
                if (user.tier.isNotEmpty()) {
                    currentUserLiveData.value = user
                    attemptLaunchReviewFlow(user)
                } else {
                    demoUserRepo.listen(lifecycleOwner, DEMO_USER) { demoUser ->
                        currentUserLiveData.value = demoUser
                    }
                }
            }
        }
    }

    private fun initUserSwitchMap(lifecycleOwner: LifecycleOwner) {
        // switchMap swaps the history source on every user emission and drops the previous one, so
        // the chart follows only the current user's server.
        Transformations.switchMap(currentUserLiveData) { user ->
            val isDemo = user.uid == DEMO_USER
            updateMainPageLiveData(user, isDemo)

            if (isDemo) {
                // Checking the current state stops repeated demo updates from re-posting an
                // already open dialog.
                val currentState = subscribeDialogState.value
                if (currentState?.enabled != true) {
                    subscribeDialogState.value = HomeData.SubscribeDialogState(true)
                }
            } else {
                subscribeDialogState.value = HomeData.SubscribeDialogState(false)
                // A subscriber who has a server but no address yet is sent to the setup page.
                if (user.tier.isNotEmpty() && user.serverId.isNotEmpty() && user.address.isEmpty()) {
                    viewAction(HomeViewActions.OpenSetupPage)
                }
            }

            if (user.serverId.isNotEmpty()) {
                HashrateHistoryRepository.listen(user.serverId)
            } else {
                // Users without a server get an empty history, so the chart has no points.
                MutableLiveData(ServerHistory())
            }
        }.observe(lifecycleOwner, { serverHistory ->
            currentServerHistory = serverHistory
            currentUserLiveData.value?.also { user ->
                createHomeItems(user, serverHistory)
            }
        })
    }

    internal fun attemptLaunchReviewFlow(user: User) {
        // Example: a last request 31 days ago exceeds the 30-day cool-off of 2,592,000,000 ms.
        val timeElapsed = System.currentTimeMillis() - preferencesRepository.getLastReviewRequested()
        val gtCoolOffDays = timeElapsed > TimeUnit.DAYS.toMillis(REVIEW_REQUEST_COOL_OFF_DAYS)

        // paid is in the smallest coin unit; an empty value counts as 0. For example,
        // 1500000000000 with coinUnits 1e12 gives 1.5 coins, which is below 10, so no review is
        // requested.
        val paidCoins = user.poolsStats.paid.ifEmpty { "0" }.toLong().toDouble() / poolStats.coinUnits
        val paidGtThreshold = paidCoins >= 10.0

        if (gtCoolOffDays && paidGtThreshold) {
            // The timestamp is saved before launching, so the cool-off restarts even if the flow
            // is not shown.
            preferencesRepository.setLastReviewRequested(System.currentTimeMillis())
            viewAction(HomeViewActions.LaunchReviewFlow)
        } else {
            Log.i(TAG, "not enough time elapsed to request another review")
        }
    }

    private fun createHomeItems(user: User, serverHistory: ServerHistory) {
        val items = mutableListOf<BaseRecyclerItem>()
        val totalPaid = user.poolsStats.paid.ifEmpty { "0" }.toLong()
        val isDemoUser = user.uid == DEMO_USER

        val payout = getPayoutEstimate()
        // For the demo user, Total Paid gets twice minimumPayout, truncated to an Int. For
        // example, 0.5 gives 1.
        items.add(HomeData.DualStatItem(
                titleLeft = "Block Earnings (est)",
                valueLeft = String.format("%.9f", payout),
                titleRight = "Total Paid",
                valueRight = String.format(totalPaidDecimals, totalPaid.toDouble() / poolStats.coinUnits + if (isDemoUser) (poolStats.minimumPayout * 2).toInt() else 0)
        ))

        // For example, 87.456 becomes "87.46%".
        val effort = String.format("%.2f", poolStats.roundEffort) + "%"
        items.add(HomeData.DualStatItem(
                titleLeft = "Current Effort",
                valueLeft = effort,
                titleRight = "Rig Status",
                valueRight = user.serverStats.state.toUpperCase()
        ))

        items.add(HomeData.LineChartItem(
                title = "Hourly Hashrate",
                entries = serverHistory.stats.map { stat ->
                    HomeData.LineGraphEntry(
                            value = stat.hashrate ?: 0.0,
                            x = stat.timestamp.seconds,
                            timeString = stat.timestamp.toString()
                    )
                }
        ))

        homeItemsLiveData.value = HomeData.HomeItems(items)
    }

    private fun updateMainPageLiveData(user: User, isDemoUser: Boolean) {
        val balance = user.poolsStats.balance.ifEmpty { "0" }.toLong()
        val balanceFormatted = String.format(balanceDecimals, balance.toDouble() / poolStats.coinUnits) + " $coinSymbolSuffix"

        // Only the first element of the total hashrate list is used; an empty list gives 0.0,
        // which shows the "Setting up" texts.
        val hashrate = user.minerStats.hashrate.total.firstOrNull() ?: 0.0
        val noHashRate = hashrate == 0.0

        val auth = FirebaseAuth.getInstance()
        val uid = auth.currentUser?.uid ?: ""

        hashrateLiveData.value = HomeData.HomePageData(
                userId = uid,
                userTier = if (isDemoUser) "Subscribe" else formatTier(user.tier),
                current = if (noHashRate) "( ~30 Mins )" else balanceFormatted,
                highest = if (noHashRate) "check back soon" else "payout @ $payoutMinimumText",
                percentage = (balance.toDouble() / poolStats.coinUnits / poolStats.minimumPayout.toFloat() * 100),
                isDemoAccount = isDemoUser,
                timeStamp =
                if (noHashRate) "Setting up" else "updated ${SimpleDateFormat("hh:mm a").format(user.updated.toDate())}"
        )
    }

    override suspend fun viewModelActionBackground(action: BaseViewModelAction) {
        when (action) {
            is HomeViewModelActions.SubscriptionPopupCanceled -> {
                // Hides the dialog, but the next demo-user emission sees enabled false and shows
                // it again.
                subscribeDialogState.value = HomeData.SubscribeDialogState(false)
            }
        }
    }

    /**
     * Tier ids other than tier_1 to tier_7 show as "unknown".
     */
    private fun formatTier(tierId: String): String = when (tierId) {
        "tier_1" -> "Tier 1"
        "tier_2" -> "Tier 2"
        "tier_3" -> "Tier 3"
        "tier_4" -> "Tier 4"
        "tier_5" -> "Tier 5"
        "tier_6" -> "Tier 6"
        "tier_7" -> "Tier 7"
        else -> "unknown"
    }

    // share of the last block reward in proportion to the user's round score
    private fun getPayoutEstimate(): Double {
        // Zero or missing scores become 1, so the division below never divides by zero.
        val roundScore = currentUserLiveData.value?.poolsStats?.roundScore?.takeIf { it != 0L } ?: 1L
        val totalPoolRoundScore = poolStats.poolRoundScore.takeIf { it != 0L } ?: 1L
        val poolRewardDecimalPlaces = 100.0
        // The factor of 100 cancels out. For example, scores 250 and 1000 give 0.25, and a
        // lastBlockReward of 2e12 with coinUnits 1e12 then returns 0.5.
        val roundPercentage = (roundScore * poolRewardDecimalPlaces / totalPoolRoundScore) / poolRewardDecimalPlaces
        return poolStats.lastBlockReward * roundPercentage / poolStats.coinUnits
    }

    companion object {
        private const val TAG = "HomeViewModel"
        /**
         * A user is treated as the demo account when their uid equals this value.
         */
        private const val DEMO_USER = "demo-user"

        private const val REVIEW_REQUEST_COOL_OFF_DAYS = 30L
    }
}
