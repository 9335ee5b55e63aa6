package valdavio.emammusa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersianReshapeTest {

	@Test
	public void joinsLettersByTheirForms() {
		// Initial, medial and final: kaf-beh-teh; a right-joining letter inside a word:
		// reh breaks the joining after it in "ابرو".
		assertEquals("\uFB90\uFE92\uFE96", PersianReshape.reshape("کبت"));
		// Reh joins only the letter before it, so beh takes its initial form and waw stands alone.
		assertEquals("\uFE8D\uFE91\uFEAE\uFEED", PersianReshape.reshape("ابرو"));
		// Lam-alef alone and after a joining letter; hamza joins neither side.
		assertEquals("\uFEFB \uFEE3\uFEFC", PersianReshape.reshape("لا ملا"));
		assertEquals("\uFE8F\uFE80\uFE8F", PersianReshape.reshape("بءب"));
		// The zero-width non-joiner breaks the word: "می‌رود".
		assertEquals("\uFEE3\uFBFD\u200C\uFEAD\uFEED\uFEA9", PersianReshape.reshape("می\u200Cرود"));
	}

	@Test
	public void writesPersianDigitsOutsideTagsOnlyInValdavio() {
		// The 1 of h1 is inside the tag and stays as it is in both calls. reshape also leaves 12
		// unchanged.
		assertEquals("<h1>\uFE8F 12</h1>", PersianReshape.reshape("<h1>ب 12</h1>"));
		assertEquals("<h1>\uFE8F ۱۲</h1>", PersianReshape.reshape_valdavio("<h1>ب 12</h1>"));
	}
}
