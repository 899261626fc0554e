/*
 * Turns one integer action code into one operation on the activity, such as stopping or starting
 * guidance, planning a route, searching, offering nearby categories, recentering the map, loading
 * config, probing the tile server or setting traffic widgets. Because it implements () -> Unit, it
 * can be posted to a handler or called directly. The branches read activity state such as loading,
 * selectedRoute, selectedPlace and malay, and hand the real work back to activity methods.
 * Stopping also clears static fields on NativeNavigationService when no live service instance
 * exists.
 */
package app.navigation

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.util.Locale
import my.luncur.app.nativeapp.NativeActivity
import my.luncur.app.nativeapp.NativeNavigationService
import okhttp3.Request

/**
 * Runs one activity action chosen by the integer code; an unknown code posts
 * ActivityTask(activity, 1) to the activity handler.
 */
class NavigationTask(
    private val activity: NativeActivity,
    private val action: Int
) : () -> Unit {
    /**
     * The branches run inside inline with or run blocks, so each bare return leaves invoke itself
     * and ends the action at that point.
     */
    override fun invoke() {
        when (action) {
            0 -> with(activity) {
                val service = NativeNavigationService.instance
                // A live service stops itself on its own handler. Without one, the static active route,
                // snapshot, last fix and running flag are reset here so a later start sees no stale
                // state.
                if (service != null) {
                    service.handler.post(
                        MultiTask(0, service)
                    )
                } else {
                    // The intent names the service class, so any started instance of that service
                    // is asked to stop even though no instance reference is available.
                    stopService(
                        Intent(
                            this,
                            NativeNavigationService::class.java
                        )
                    )
                    NativeNavigationService.activeRoute = null
                    NativeNavigationService.snapshot = null
                    NativeNavigationService.lastFix = null
                    NativeNavigationService.running = false
                }

                // These steps run on both paths. Clearing FLAG_KEEP_SCREEN_ON lets the display
                // sleep again once guidance has ended.
                updateLayout(false)
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
                // The same colour value is used for every warning status this task sets.
                setStatus(
                    0xffffcf45.toInt(),
                    if (malay) {
                        "Navigasi dihentikan."
                    } else {
                        "Navigation stopped."
                    }
                )
                refreshLocation()
            }

            1 -> with(activity) {
                // While loading is true a start request is ignored silently, with no status
                // message.
                if (loading) {
                    return
                }

                val route = selectedRoute
                if (route == null) {
                    setStatus(
                        0xffffcf45.toInt(),
                        if (malay) {
                            "Cari dan pilih destinasi dahulu."
                        } else {
                            "Search and choose a destination first."
                        }
                    )
                    return
                }

                val points = route.points
                // The fix is read before the permission check, but the permission check runs
                // first. Without fine permission, showLocationPrompt(true) is called. With
                // permission but no fix, showLocationPrompt(false) is called and the waiting
                // status is shown.
                val currentFix = currentFix()
                if (!hasFinePermission()) {
                    showLocationPrompt(true)
                    return
                }

                if (currentFix == null) {
                    showLocationPrompt(false)
                    setStatus(
                        0xffffcf45.toInt(),
                        if (malay) {
                            "Menunggu lokasi tepat sebelum navigasi boleh bermula."
                        } else {
                            "Waiting for an accurate location before navigation can start."
                        }
                    )
                    return
                }

                // Too far from the start of the route: plan a new one to its destination.
                if (NavigationHelper.distanceMeters(
                        currentFix.point,
                        points.first()
                    ) > 150.0
                ) {
                    // The replacement destination is the route's last point under destinationName.
                    // For example, a fix 200 m from the first point replans, while a fix 100 m
                    // away falls through to the start.
                    planRoute(
                        NativePlace("route-destination", destinationName, "", points.last(), null, null)
                    )
                    return
                }

                // On Android 13 and later, notifications need a runtime grant. Request code 42 is
                // sent and this call ends without starting navigation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        42
                    )
                    return
                }

                // Guidance starts only when all of these hold: not loading, a selected route, fine
                // permission, a current fix within 150 m of the route start, and notification
                // permission where it is required.
                startNavigation(route)
            }

            2 -> activity.run {
                // If a place is already chosen, it is routed to directly. Otherwise the search
                // field gets focus and the soft keyboard is requested, so the user can type a
                // destination.
                val destination = selectedPlace
                if (destination != null) {
                    planRoute(destination)
                } else {
                    search.requestFocus()
                    (
                            getSystemService(
                                Context.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
                            ).showSoftInput(search, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            3 -> activity.refreshTraffic()

            4 -> activity.clearSearch()

            5 -> activity.searchDestinations()

            6 -> with(activity) {
                // The canSearch gate runs before the fresh-fix check, so a refused search shows no
                // location prompt.
                if (!canSearch()) {
                    return
                }

                if (getFreshFix() == null) {
                    showLocationPrompt(false)
                    setStatus(
                        0xffffcf45.toInt(),
                        if (malay) {
                            "Tunggu lokasi GPS terkini, kemudian tekan Terdekat semula."
                        } else {
                            "Wait for a current GPS location, then tap Nearby again."
                        }
                    )
                    return
                }

                // Each pair holds the key passed to queryNearby and the label shown to the user.
                // The dialog lists the labels in this same order, so the tapped index which
                // selects the matching key.
                val options = listOf(
                    "fuel" to if (malay) "Minyak" else "Fuel",
                    "ev" to "EV Charger",
                    "prayer" to if (malay) "Solat" else "Prayer",
                    "atm" to "ATM",
                    "train" to if (malay) {
                        "Train · Stesen kereta api"
                    } else {
                        "Train stations"
                    }
                )

                AlertDialog.Builder(this)
                    .setTitle(
                        if (malay) {
                            "Cari tempat terdekat"
                        } else {
                            "Find nearby places"
                        }
                    )
                    .setItems(options.map { it.second }.toTypedArray()) { _, which ->
                        queryNearby(options[which].first)
                    }
                    .setNegativeButton(
                        if (malay) {
                            "Tutup"
                        } else {
                            "Close"
                        },
                        null
                    )
                    .show()
            }

            7 -> with(activity) {
                // Setting followPosition before centering keeps the map tracking later fixes
                // rather than staying at a single centred point.
                followPosition = true
                showLocationPrompt(false)
                centerOnFix()
            }

            8 -> activity.api.loadConfig()

            // Checks that the tile endpoint answers with a PNG image.
            9 -> {
                val api = activity.api
                try {
                    // The request fetches tile 0/0/0 under api.tileBase. execute() is synchronous
                    // and blocks the calling thread until the response arrives or the call fails.
                    val request = Request.Builder()
                        .url(api.tileBase + "/api/guest/v1/tiles/base/0/0/0.png")
                        .get()
                        .build()
                    api.client.newCall(request).execute().use { response ->
                        val code = response.code
                        val contentType = response.header("Content-Type")
                        // A non-2xx code maps to a status-specific error. A 2xx code other than
                        // 200, such as 204, counts as an invalid response.
                        if (code < 200 || code >= 300) {
                            throw GuestNavigationClient.errorForStatus(code)
                        }
                        if (code != 200) {
                            ResponseParser.throwInvalidResponse()
                        }
                        // Parameters and case are stripped, so "Image/PNG; charset=x" passes as
                        // image/png. A missing Content-Type header gives null and is rejected.
                        val mimeType = contentType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT)
                        if (mimeType != "image/png") {
                            ResponseParser.throwInvalidResponse()
                        }
                    }
                } catch (e: Exception) {
                    // Every failure, including the errorForStatus error thrown above, leaves through
                    // toServiceError.
                    throw ResponseParser.toServiceError(e)
                }
            }

            10 -> activity.searchDestinations()

            11 -> activity.searchDestinations()

            // Sets a two-line fallback text describing unavailable flow data with an unknown
            // observation time.
            12 -> activity.trafficDetails.text = if (activity.malay) {
                "Aliran trafik tidak tersedia. Cuba semula.\nMasa pemerhatian tidak diketahui."
            } else {
                "Traffic flow unavailable. Try again.\nObservation time unknown."
            }

            // Only the checked state is set here. Nothing else in this branch reacts to the
            // change.
            13 -> activity.traffic.isChecked = true

            else -> activity.handler.post(ActivityTask(activity, 1))
        }
    }
}
