/*
 * Checks how the provider chooses an area for a resource from its creator's class through the
 * longest key that applies, and how it counts each caller. It also checks the bookkeeping of areas
 * by name and of packages by key. JUnit builds a new instance for each test, so the provider and
 * the areas start fresh every time.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import org.objectweb.area.api.Area;

public class DefaultAreaProviderTest {

    private DefaultAreaProvider provider = new DefaultAreaProvider();
    private Area classArea = newArea("class");
    private Area packageArea = newArea("package");
    private Area allArea = newArea("all");

    private Area newArea(String name) {
	// A limit of 5 keeps every enter in these tests from blocking.
	DefaultArea area = new DefaultArea(name, 5, null, null);
	area.setName(name);
	return area;
    }

    /** A creator in the same package as the test, under another class name. */
    static class Creator {
	static DefaultAreaProvider provider;

	static HookedResource create(String name) {
	    return new HookedResource(provider, name);
	}
    }

    @Test
    public void getAreaPicksTheLongestKeyOfTheCreatorAndCountsIt() {
	provider.addArea(DefaultAreaProviderTest.class.getName(), classArea);
	provider.addArea("org.objectweb.area.", packageArea);
	provider.addArea("", allArea);
	Creator.provider = provider;

	for (int i = 0; i < 2; i++)
	    assertSame(classArea, new HookedResource(provider, "r" + i).area);
	// The test expects the class key not to apply to Creator, so the package key wins.
	assertSame(packageArea, Creator.create("c").area);

	// The map links each area to its callers, with a count for each one. Both resources in the
	// loop come from the same caller, which is counted 2.
	Map callers = (Map) provider.getCallerSTE().get(classArea);
	assertEquals(1, callers.size());
	String caller = (String) callers.keySet().iterator().next();
	assertTrue(caller, caller.startsWith(DefaultAreaProviderTest.class.getName() + ".getAreaPicks"));
	assertEquals(new Integer(2), callers.get(caller));

	// After these removals only the key '' remains, so it gets the next resource.
	assertSame(classArea, provider.removeArea(DefaultAreaProviderTest.class.getName()));
	provider.removeArea("org.objectweb.area.");
	assertSame(allArea, new HookedResource(provider, "r").area);
    }

    @Test
    public void areasAreFoundByNameAndPackagesAndKeysAreNotReplaced() {
	provider.addArea(classArea);
	provider.addArea(packageArea);
	assertTrue(provider.addArea("com.foo.", packageArea));
	assertTrue(provider.addArea("com.bar.", packageArea));
	// A key that is already used is refused, and com.foo. stays with packageArea.
	assertFalse(provider.addArea("com.foo.", classArea));

	assertSame(packageArea, provider.getArea("package"));
	assertNull(provider.getArea("missing"));
	assertEquals(new HashSet(Arrays.asList(new String[] { "com.foo.", "com.bar." })),
		     provider.getPackages(packageArea));
	assertEquals(Collections.EMPTY_SET, provider.getPackages(classArea));
	assertEquals(2, provider.getAreas().length);
    }
}
