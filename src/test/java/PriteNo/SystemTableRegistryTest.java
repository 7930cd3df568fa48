/*
 * Checks that the default SystemTableRegistry lists exactly the seven scripts named here, returns
 * each by name in any letter case with text beginning with an rsb:script element, and gives null
 * for an unknown or empty name.
 */
package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class SystemTableRegistryTest {

	@Test
	public void everyResourceIsFoundByNameInAnyCase() throws FunctionException {
		SystemTableRegistry registry = SystemTableRegistry.getDefault();
		String[] names = { "SYS_DATA.RSD", "SYS_TABLES.RSD", "SYS_TABLECOLUMNS.RSD", "SYS_CONNECT.RSD",
				"CREATETABLE.RSB", "DROPTABLE.RSB", "CREATEENTITYWITHTYPES.RSB" };
		assertEquals(names.length, registry.getResourceNames().length);
		for (String name : names) {
			assertTrue(registry.getResource(name).startsWith("<rsb:script"), name);
			assertEquals(registry.getResource(name), registry.getResource(name.toLowerCase()));
		}
		assertNull(registry.getResource("sys_missing.rsd"));
		assertNull(registry.getResource(""));
	}
}
