/*
 * Runs the runtime-key check with a null key, and marks the daemon invalid when the check writes
 * an error code above zero. Otherwise it applies the license type derived from the machine key. In
 * both cases the base start runs afterwards with the same arguments.
 */
package cdata.jdbc.azure;

import PriteNo.DaemonBase;
import PriteNo.LicenseInfo;
import PriteNo.LicenseManager;

public class azure2015Daemon extends DaemonBase {    
    @Override
    public void start(String args) throws Exception {
    	int[] error = new int[1];
		LicenseManager.checkRuntimeKey(13, this.getClass(), (String) null, error);
    	String landingPage = LicenseInfo.LIC_TYPE_OF_LICENSE(LicenseManager.GetMachineKey());
	    if(error[0] > 0){
	          this.keyInvalid = true;
	    }
	    else{
   	        applyLicense(landingPage, "Acme JDBC Driver For Azure 2015");
	    }
    	super.start(args);
    } 

}
