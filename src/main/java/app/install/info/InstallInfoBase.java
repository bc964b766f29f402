/*
 * Empty implementation of InstallInfoContract.
 */
package app.install.info;

import com.app.feature.install.api.InstallInfoContract;

public class InstallInfoBase implements InstallInfoContract {
}
