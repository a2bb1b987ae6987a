// Stand-in for the in-app review service's review info (no store here).
package c.c.a.c.a.a;

public class b_2 {
}
