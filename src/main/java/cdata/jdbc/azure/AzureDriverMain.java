/*
 * Command-line entry point that parses the arguments and picks exactly one action. It prints a
 * node ID, prints version text, installs a license that reads its answers from standard input, or
 * otherwise runs the daemon. Any exception prints "Error:" with its message and exits with status
 * -1.
 */
package cdata.jdbc.azure;

import PriteNo.CommandLine;
import PriteNo.HeaderCollection;
import PriteNo.LicenseManager;

import java.io.InputStreamReader;

public class AzureDriverMain {

	public static void main(String[] args) {
		try{
			HeaderCollection params = CommandLine.parse(args);
	        if (params.has(CommandLine.NODE_ID)) {
	            String nodeID = LicenseManager.LIC_GETNODEID();
	            System.out.println(nodeID);
	        }
	        else if (params.has(CommandLine.VERSION)) {
	            System.out.println("\r\nAcme JDBC Driver for Azure 2015 (Build: 15.0.5815.0)\r\nCopyright (c) 2015 Acme Software, Inc. - All rights reserved.");
	        }
	        else{
	    	 if(params.has(CommandLine.INSTALL_LICENSE)){
		        	azure2015LicenseInstaller install = new azure2015LicenseInstaller();
		            // Wraps standard input so the installer can read interactive responses. The
		            // reader is not closed here.
		            InputStreamReader inRead = new InputStreamReader(System.in);
		            install.setResponseReader(inRead);
		            install.install();
		        }
	        	else
	    	        CommandLine.run(new azure2015Daemon(), params, "Acme JDBC Driver For Azure 2015");
	        }
		}catch(Exception e){
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
	}

}
