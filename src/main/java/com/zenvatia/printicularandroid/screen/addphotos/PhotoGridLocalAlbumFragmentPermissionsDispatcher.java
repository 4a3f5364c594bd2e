/*
 * Maps each permission-gated action of PhotoGridLocalAlbumFragment to a permission array and a
 * request code. Each WithPermissionCheck method calls the fragment's callback at once when the
 * permission is held, and otherwise asks the system through the fragment. The fragment forwards
 * its onRequestPermissionsResult here, and the request code selects the granted or denied
 * callback.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

@SuppressLint("NewApi")
final class PhotoGridLocalAlbumFragmentPermissionsDispatcher {

    /**
     * Request codes must stay distinct, because they are the only link between a request and its
     * result in onRequestPermissionsResult.
     */
    private static final int REQUEST_GETNOTIFICATIONPERMISSION = 0;

    private static final int REQUEST_SHOWNEVERASKAGAINFORSTORAGEAPI33 = 1;

    private static final int REQUEST_STARTGETTINGLOCALALBUMAPI33 = 2;

    private static final int REQUEST_STARTGETTINGLOCALALBUMS = 3;

    private static final String[] PERMISSION_GETNOTIFICATIONPERMISSION = new String[] {"android.permission.POST_NOTIFICATIONS"};

    /**
     * This asks for the same permission as the API 33 album request but has its own request code,
     * so its result reaches a different case.
     */
    private static final String[] PERMISSION_SHOWNEVERASKAGAINFORSTORAGEAPI33 = new String[] {"android.permission.READ_MEDIA_IMAGES"};

    private static final String[] PERMISSION_STARTGETTINGLOCALALBUMAPI33 = new String[] {"android.permission.READ_MEDIA_IMAGES"};

    private static final String[] PERMISSION_STARTGETTINGLOCALALBUMS = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private PhotoGridLocalAlbumFragmentPermissionsDispatcher() {
    }

    static void startGettingLocalAlbumsWithPermissionCheck(@NonNull PhotoGridLocalAlbumFragment target) {
        // requireActivity throws when the fragment is not attached, so these checks must run while
        // it is.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_STARTGETTINGLOCALALBUMS)) {
            target.startGettingLocalAlbums();
        } else {
            // The answer arrives in the fragment's onRequestPermissionsResult, which passes it
            // back to onRequestPermissionsResult below.
            target.requestPermissions(PERMISSION_STARTGETTINGLOCALALBUMS, REQUEST_STARTGETTINGLOCALALBUMS);
        }
    }

    static void startGettingLocalAlbumApi33WithPermissionCheck(@NonNull PhotoGridLocalAlbumFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_STARTGETTINGLOCALALBUMAPI33)) {
            target.startGettingLocalAlbumApi33();
        } else {
            target.requestPermissions(PERMISSION_STARTGETTINGLOCALALBUMAPI33, REQUEST_STARTGETTINGLOCALALBUMAPI33);
        }
    }

    static void showNeverAskAgainForStorageApi33WithPermissionCheck(@NonNull PhotoGridLocalAlbumFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWNEVERASKAGAINFORSTORAGEAPI33)) {
            target.showNeverAskAgainForStorageApi33();
        } else {
            target.requestPermissions(PERMISSION_SHOWNEVERASKAGAINFORSTORAGEAPI33, REQUEST_SHOWNEVERASKAGAINFORSTORAGEAPI33);
        }
    }

    static void getNotificationPermissionWithPermissionCheck(@NonNull PhotoGridLocalAlbumFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GETNOTIFICATIONPERMISSION)) {
            target.getNotificationPermission();
        } else {
            // A refusal here triggers no callback, because the matching result case acts only on a
            // grant.
            target.requestPermissions(PERMISSION_GETNOTIFICATIONPERMISSION, REQUEST_GETNOTIFICATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(@NonNull PhotoGridLocalAlbumFragment target, int requestCode,
                                           @NonNull int[] grantResults) {
        // Unknown request codes fall through to default and are ignored.
        switch (requestCode) {
            case REQUEST_GETNOTIFICATIONPERMISSION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getNotificationPermission();
                }
            break;

            case REQUEST_SHOWNEVERASKAGAINFORSTORAGEAPI33:
            // A grant calls showNeverAskAgainForStorageApi33, and a denial calls the same denied
            // callback as the API 33 album request.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showNeverAskAgainForStorageApi33();
                } else {
                    target.onStoragePermissionDeniedApi33();
                }
            break;

            case REQUEST_STARTGETTINGLOCALALBUMAPI33:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startGettingLocalAlbumApi33();
                } else {
                    target.onStoragePermissionDeniedApi33();
                }
            break;

            case REQUEST_STARTGETTINGLOCALALBUMS:
            // Only the pre-33 album request separates a permanent denial from a plain one. After a
            // denial, when the system would not show a rationale, the user has chosen not to be
            // asked again, so the fragment is sent to its settings path; otherwise it shows the
            // ordinary denied state.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startGettingLocalAlbums();
                } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTGETTINGLOCALALBUMS)) {
                        target.showNeverAskAgainForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
            break;

            default:
            break;
        }
    }
}
