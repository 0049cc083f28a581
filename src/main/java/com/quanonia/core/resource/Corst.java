/*
 * Maps each user-visible message to a nested entry class, grouped by screen or dialog inside
 * holder classes that hold nothing but further nested classes. Each entry keeps a mutable static
 * rid, which starts at -1 like ridNil. It also has a static Mst factory that packs that rid, its
 * typed arguments and one Fop tag per argument into a new Mst. The instance method MstI forwards
 * to the same factory, so an object from rstGet can be handed around as an Rst0 or Rst1, where the
 * entry implements one, and turned into an Mst later. The factories read rid at call time and keep
 * no other state, so no call order is required.
 */
package com.quanonia.core.resource;

// Localized string table: every entry carries its resource id and builds an Mst from its arguments and their formats.
public class Corst {
  /**
   * A compile-time constant equal to the -1 that every rid field below is initialised with. The
   * rid initialisers spell out -1 themselves rather than referring to this constant, so changing
   * ridNil would not move them. Comparing an entry's rid with ridNil tells only whether that field
   * still holds its starting value.
   */
  public static final int ridNil = -1;

  /**
   * Holder with no fields or methods of its own, only nested entries. Its sole effect is on
   * naming: call sites write Corst.Mantuman.OK.Mst(), and the nesting changes nothing about how
   * the entry builds its Mst.
   */
  public static class Mantuman {
    /**
     * Entry with no arguments. It implements Rst0, whose MstI takes nothing, next to Rst, which
     * every entry in this table implements, including those that take two or three arguments.
     */
    public static class NotNow implements Rst, Rst0 {
      /**
       * Static and not final, so one value is shared by all NotNow objects and can be reassigned
       * from any code that can see the class. The Mst factory reads the field on each call instead
       * of capturing it once, so the id it passes is whatever the field holds at that moment.
       */
      public static int rid = -1;

      /**
       * Returns a new object on every call rather than a shared instance. The class has no
       * instance fields, so all results behave the same and differ only in identity; comparing two
       * results with == gives false.
       */
      public static NotNow rstGet() {
       return new NotNow();
      }

      /**
       * Builds the message from two zero-length arrays: no arguments and no format tags. With an
       * untouched id the call amounts to new Mst(-1, {}, {}), and a fresh pair of empty arrays is
       * allocated each time.
       */
      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * One of several OK or Ok entries in this table, each a separate class with its own static
     * rid. Assigning Mantuman.OK.rid leaves Actrespwd.PasswordChangedDialog.OK.rid and the various
     * Ok classes at their own values.
     */
    public static class OK implements Rst, Rst0 {
      public static int rid = -1;

      public static OK rstGet() {
       return new OK();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * A third no-argument entry under Mantuman. Its factory differs from its two siblings only in
     * which class's rid it reads, so entries with the same shape never share an id.
     */
    public static class GemRequested implements Rst, Rst0 {
      public static int rid = -1;

      public static GemRequested rstGet() {
       return new GemRequested();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Groups the entries for the main screen's menu, its tab groups, the XipSystem block and the Asu
   * sub-groups. Every level is a static nested class, and depth affects only the qualified name
   * callers must write.
   */
  public static class MainScreen {
    public static class Menu {
      /**
       * Shares the simple name Logout with the top-level holder Corst.Logout declared further
       * down. From code inside Corst but outside MainScreen.Menu, a bare Logout resolves to that
       * holder, so this entry must be named as MainScreen.Menu.Logout.
       */
      public static class Logout implements Rst, Rst0 {
        public static int rid = -1;

        public static Logout rstGet() {
         return new Logout();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * A class of the same simple name also exists as Actrespwd.OtherUserDialog.LogoutAndWipe.
       * The two are unrelated types with separate rid fields, so an assignment to one does not
       * reach the other.
       */
      public static class LogoutAndWipe implements Rst, Rst0 {
        public static int rid = -1;

        public static LogoutAndWipe rstGet() {
         return new LogoutAndWipe();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Like its menu siblings, this entry takes no arguments. Its Mst therefore always carries
       * empty argument and format arrays, whatever state the caller is in.
       */
      public static class SyncNow implements Rst, Rst0 {
        public static int rid = -1;

        public static SyncNow rstGet() {
         return new SyncNow();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class ContactUs implements Rst, Rst0 {
        public static int rid = -1;

        public static ContactUs rstGet() {
         return new ContactUs();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for the forms tab. Its Title is distinct from XipSystem.Title and from the many
     * dialog Title classes, and an unqualified Title inside TabForms refers to this one.
     */
    public static class TabForms {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * No-argument entry whose Mst carries only its id. Any count or detail a caller might want
       * shown with it would need a different entry, because this factory accepts no parameters.
       */
      public static class Empty implements Rst, Rst0 {
        public static int rid = -1;

        public static Empty rstGet() {
         return new Empty();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder pairing Sent and Unsent. Each has its own rid, so the two Mst values differ only in
     * the id they carry; both argument arrays are empty.
     */
    public static class TabSent {
      public static class Sent implements Rst, Rst0 {
        public static int rid = -1;

        public static Sent rstGet() {
         return new Sent();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Unsent implements Rst, Rst0 {
        public static int rid = -1;

        public static Unsent rstGet() {
         return new Unsent();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for sync status texts: the Msi duration entries, a percentage, version texts, drawer
     * labels and titles. Entries here take nothing, an int, or a String, depending on their
     * factory signature.
     */
    public static class XipSystem {
      /**
       * Holds the duration entries. There is a no-argument entry for a single day, hour, minute or
       * second, a counted entry taking an int for each unit, plus Never and LessThanASecond.
       * Nothing here compares amounts, so choosing which entry fits a given duration is left to
       * the caller.
       */
      public static class Msi {
        public static class Never implements Rst, Rst0 {
          public static int rid = -1;

          public static Never rstGet() {
           return new Never();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * Entry with one integer argument. The type argument Integer lets it be held as an Rst1
         * whose MstI takes a boxed value, while the static factory takes a primitive int.
         */
        public static class SeveralDays implements Rst, Rst1<Integer> {
          public static int rid = -1;

          public static SeveralDays rstGet() {
           return new SeveralDays();
          }

          /**
           * Autoboxes n into a one-element Object array tagged Fop.Number. The two arrays are
           * built in step, so position 0 of each belongs together. For example, SeveralDays.Mst(3)
           * with an untouched id gives new Mst(-1, {Integer 3}, {Fop.Number}). No range check is
           * made, so 0 or a negative count is passed through unchanged.
           */
          public static Mst Mst(final int n) {
            return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
          }

          @Override
          public Mst MstI(Integer n) {
            return Mst(n);
          }
        }

        public static class OneDay implements Rst, Rst0 {
          public static int rid = -1;

          public static OneDay rstGet() {
           return new OneDay();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * Same shape as SeveralDays but a separate class. Sharing a shape does not share an id, so
         * setting SeveralDays.rid leaves this rid as it was.
         */
        public static class SeveralHours implements Rst, Rst1<Integer> {
          public static int rid = -1;

          public static SeveralHours rstGet() {
           return new SeveralHours();
          }

          /**
           * Example: SeveralHours.Mst(5) puts Integer 5 at index 0 with Fop.Number at index 0 of
           * the format array. The factory does no arithmetic, so any int, including
           * Integer.MAX_VALUE, arrives intact.
           */
          public static Mst Mst(final int n) {
            return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
          }

          @Override
          public Mst MstI(Integer n) {
            return Mst(n);
          }
        }

        public static class OneHour implements Rst, Rst0 {
          public static int rid = -1;

          public static OneHour rstGet() {
           return new OneHour();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * A different class from FormFillScreen.LocationControl.DateInPast.SeveralMinutes, even
         * though both take one int tagged Fop.Number. Each reads only its own rid.
         */
        public static class SeveralMinutes implements Rst, Rst1<Integer> {
          public static int rid = -1;

          public static SeveralMinutes rstGet() {
           return new SeveralMinutes();
          }

          /**
           * Builds a one-element array holding the boxed minute count. MstI on this class unboxes
           * its Integer before arriving here, which is why a null never reaches this array.
           */
          public static Mst Mst(final int n) {
            return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
          }

          @Override
          public Mst MstI(Integer n) {
            return Mst(n);
          }
        }

        public static class OneMinute implements Rst, Rst0 {
          public static int rid = -1;

          public static OneMinute rstGet() {
           return new OneMinute();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * Counted seconds entry. Because the parameter is int, a fractional count such as 2.5
         * seconds must be converted by the caller before the call; this class offers no double
         * overload.
         */
        public static class SeveralSeconds implements Rst, Rst1<Integer> {
          public static int rid = -1;

          public static SeveralSeconds rstGet() {
           return new SeveralSeconds();
          }

          /**
           * Example: SeveralSeconds.Mst(45) yields arguments {45} and formats {Fop.Number}. Both
           * arrays are newly allocated on every call, so callers may keep the result without it
           * changing on later calls.
           */
          public static Mst Mst(final int n) {
            return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
          }

          @Override
          public Mst MstI(Integer n) {
            return Mst(n);
          }
        }

        /**
         * Single-second entry with no argument. Unlike SeveralSeconds it embeds no number, so its
         * Mst always has empty argument and format arrays.
         */
        public static class OneSecond implements Rst, Rst0 {
          public static int rid = -1;

          public static OneSecond rstGet() {
           return new OneSecond();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * No-argument entry covering durations below one second. Like Never, it carries no count
         * at all.
         */
        public static class LessThanASecond implements Rst, Rst0 {
          public static int rid = -1;

          public static LessThanASecond rstGet() {
           return new LessThanASecond();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }

      /**
       * Takes the percentage as an int and formats it as Fop.Number. Nothing clamps the value to
       * 0..100, so PctDisplay.Mst(150) yields {150} unchanged. A fractional percentage has to be
       * rounded or truncated by the caller, since the parameter type is int.
       */
      public static class PctDisplay implements Rst, Rst1<Integer> {
        public static int rid = -1;

        public static PctDisplay rstGet() {
         return new PctDisplay();
        }

        /**
         * Example: PctDisplay.Mst(75) returns new Mst(rid, {Integer 75}, {Fop.Number}), using the
         * rid value current at the moment of the call.
         */
        public static Mst Mst(final int n) {
          return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
        }

        @Override
        public Mst MstI(Integer n) {
          return Mst(n);
        }
      }

      /**
       * No-argument label. Any time value shown alongside it would come from a separate entry such
       * as those in Msi, since this factory takes nothing.
       */
      public static class LastFormSent implements Rst, Rst0 {
        public static int rid = -1;

        public static LastFormSent rstGet() {
         return new LastFormSent();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Shares the simple name SyncFailed with Notification.SyncFailed further down. The two
       * classes are unrelated and keep separate rid fields.
       */
      public static class SyncFailed implements Rst, Rst0 {
        public static int rid = -1;

        public static SyncFailed rstGet() {
         return new SyncFailed();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * No-argument label. The interval value itself is not passed through this entry.
       */
      public static class SynchronizationInterval implements Rst, Rst0 {
        public static int rid = -1;

        public static SynchronizationInterval rstGet() {
         return new SynchronizationInterval();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Entry with one String argument. It implements Rst1<String>, so its MstI accepts a String
       * directly without any boxing step.
       */
      public static class YourVersionIs implements Rst, Rst1<String> {
        public static int rid = -1;

        public static YourVersionIs rstGet() {
         return new YourVersionIs();
        }

        /**
         * Places the caller's string into the array with tag Fop.Ust. Unlike the int entries there
         * is no unboxing on the way, so both MstI(null) and Mst(null) reach the Mst constructor
         * with a null element; no check is made here.
         */
        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * No-argument label, distinct from YourVersionIs, which embeds the version string as its
       * single argument.
       */
      public static class Version implements Rst, Rst0 {
        public static int rid = -1;

        public static Version rstGet() {
         return new Version();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Java treats this snake-case name as an ordinary class name, so call sites write
       * XipSystem.navigation_drawer_open.Mst(). It is paired with navigation_drawer_close, and
       * each has its own rid.
       */
      public static class navigation_drawer_open implements Rst, Rst0 {
        public static int rid = -1;

        public static navigation_drawer_open rstGet() {
         return new navigation_drawer_open();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class navigation_drawer_close implements Rst, Rst0 {
        public static int rid = -1;

        public static navigation_drawer_close rstGet() {
         return new navigation_drawer_close();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Same one-String shape as YourVersionIs but a separate class and id. Choosing between the
       * two texts is up to the caller; nothing here inspects the version string.
       */
      public static class YourVersionIsPleaseUpgrade implements Rst, Rst1<String> {
        public static int rid = -1;

        public static YourVersionIsPleaseUpgrade rstGet() {
         return new YourVersionIsPleaseUpgrade();
        }

        /**
         * Example: YourVersionIsPleaseUpgrade.Mst("2.1") builds arguments {"2.1"} tagged
         * {Fop.Ust}. The string is passed through exactly as given, with no parsing or comparison.
         */
        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * No-argument entry under XipSystem. Its factory reads only its own rid, so assigning this
       * class's rid affects nothing else in the table.
       */
      public static class InstallNewVersion implements Rst, Rst0 {
        public static int rid = -1;

        public static InstallNewVersion rstGet() {
         return new InstallNewVersion();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Title directly under XipSystem. Inside XipSystem a bare Title means this class, while
       * TabForms.Title and the Asu Title classes need their holder names.
       */
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * No-argument label. A time value shown next to it would have to come from another entry,
       * such as those in Msi.
       */
      public static class LastSynchronization implements Rst, Rst0 {
        public static int rid = -1;

        public static LastSynchronization rstGet() {
         return new LastSynchronization();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder whose three sub-holders each declare a class named Title, and Bamt adds a Message.
     * With several Title classes under one parent, each must be qualified by its sub-holder, as in
     * Asu.Bamt.Title.
     */
    public static class Asu {
      public static class Krs {
        public static class Title implements Rst, Rst0 {
          public static int rid = -1;

          public static Title rstGet() {
           return new Title();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }

      public static class Bamt {
        public static class Title implements Rst, Rst0 {
          public static int rid = -1;

          public static Title rstGet() {
           return new Title();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * No-argument message inside Bamt. Its class is distinct from every other Message in the
         * table, so it carries its own rid.
         */
        public static class Message implements Rst, Rst0 {
          public static int rid = -1;

          public static Message rstGet() {
           return new Message();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }

      public static class Nk {
        public static class Title implements Rst, Rst0 {
          public static int rid = -1;

          public static Title rstGet() {
           return new Title();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }
    }
  }

  /**
   * Top-level holder sharing its simple name with MainScreen.Menu.Logout. It contains two dialog
   * groups, ConfirmWipe and ConfirmLogout, whose Yes, No, Message and Title entries are separate
   * classes with separate ids.
   */
  public static class Logout {
    public static class ConfirmWipe {
      public static class No implements Rst, Rst0 {
        public static int rid = -1;

        public static No rstGet() {
         return new No();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Yes implements Rst, Rst0 {
        public static int rid = -1;

        public static Yes rstGet() {
         return new Yes();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Unlike ConfirmLogout.Message, this Message takes an int tagged Fop.Number. One is an
       * Rst1<Integer> and the other an Rst0, so code holding both under one type can only use Rst
       * and must know which MstI to call.
       */
      public static class Message implements Rst, Rst1<Integer> {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        /**
         * Example: ConfirmWipe.Message.Mst(2) yields arguments {Integer 2} and formats
         * {Fop.Number}. A count of 0 is passed unchanged, because no check is made here.
         */
        public static Mst Mst(final int n) {
          return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
        }

        @Override
        public Mst MstI(Integer n) {
          return Mst(n);
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class ConfirmLogout {
      public static class No implements Rst, Rst0 {
        public static int rid = -1;

        public static No rstGet() {
         return new No();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Yes implements Rst, Rst0 {
        public static int rid = -1;

        public static Yes rstGet() {
         return new Yes();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * One of two wipe-related texts in ConfirmLogout, next to AskWipe. Both take no arguments,
       * so the Mst for each is fixed apart from its rid.
       */
      public static class WillWipe implements Rst, Rst0 {
        public static int rid = -1;

        public static WillWipe rstGet() {
         return new WillWipe();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class AskWipe implements Rst, Rst0 {
        public static int rid = -1;

        public static AskWipe rstGet() {
         return new AskWipe();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * No-argument Message, in contrast to ConfirmWipe.Message, which needs a count. Passing an
       * int to this entry does not compile, since its only factory is Mst().
       */
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }

  /**
   * Holder containing the UpdateDialog group and one toast declared directly beneath it. The
   * toast's qualified name skips UpdateDialog.
   */
  public static class Aupdman {
    public static class UpdateDialog {
      public static class Later implements Rst, Rst0 {
        public static int rid = -1;

        public static Later rstGet() {
         return new Later();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Install implements Rst, Rst0 {
        public static int rid = -1;

        public static Install rstGet() {
         return new Install();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class FormFillOpen implements Rst, Rst0 {
        public static int rid = -1;

        public static FormFillOpen rstGet() {
         return new FormFillOpen();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * No-argument entry inside UpdateDialog. Any update detail to be shown would need an entry
       * with arguments, since this one takes none.
       */
      public static class DefaultMessage implements Rst, Rst0 {
        public static int rid = -1;

        public static DefaultMessage rstGet() {
         return new DefaultMessage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Declared directly under Aupdman, not inside UpdateDialog, so it is referenced as
     * Aupdman.CannotBeginInstallToast.
     */
    public static class CannotBeginInstallToast implements Rst, Rst0 {
      public static int rid = -1;

      public static CannotBeginInstallToast rstGet() {
       return new CannotBeginInstallToast();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder for the signature screen's two buttons. Its Ok is separate from every other Ok or OK in
   * the table, and its Clear is separate from DatePickerDialog.Clear.
   */
  public static class SignatureScreen {
    public static class Clear implements Rst, Rst0 {
      public static int rid = -1;

      public static Clear rstGet() {
       return new Clear();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Ok entry for the signature screen. Its Mst carries only this class's rid and empty arrays,
     * so the Mst values from different Ok classes differ only in their ids.
     */
    public static class Ok implements Rst, Rst0 {
      public static int rid = -1;

      public static Ok rstGet() {
       return new Ok();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder whose dialog group, auto-focus label, progress group and toast all take no arguments.
   * Every Mst built under it therefore has empty argument and format arrays.
   */
  public static class CameraScreen {
    public static class CannotOpenCameraDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Declared directly under CameraScreen rather than in a dialog group, so call sites write
     * CameraScreen.AutoFocus.
     */
    public static class AutoFocus implements Rst, Rst0 {
      public static int rid = -1;

      public static AutoFocus rstGet() {
       return new AutoFocus();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TakingPhotoProgressDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * No-argument toast text. Details of the failure are not passed through this entry, because
     * its factory takes nothing.
     */
    public static class ErrorSavingPhotoToast implements Rst, Rst0 {
      public static int rid = -1;

      public static ErrorSavingPhotoToast rstGet() {
       return new ErrorSavingPhotoToast();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder for the form fill screen: dialog groups, control groups, debug texts and menu items.
   * The debug group is the only place under it where entries take more than one argument.
   */
  public static class FormFillScreen {
    public static class NumericDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder with six no-argument entries: Message, Report, Close, Continue, Ok and Title. Its
     * Close is separate from FormFillScreen.Close, declared further down.
     */
    public static class InvalidFormDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Report implements Rst, Rst0 {
        public static int rid = -1;

        public static Report rstGet() {
         return new Report();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Close implements Rst, Rst0 {
        public static int rid = -1;

        public static Close rstGet() {
         return new Close();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Continue implements Rst, Rst0 {
        public static int rid = -1;

        public static Continue rstGet() {
         return new Continue();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder mixing arities: some entries take one String, others two Strings or a String and two
     * ints. Only the one-argument entries implement Rst1, so a caller must know each class's
     * signature.
     */
    public static class InvalidFormDialogDebug {
      /**
       * Implements only Rst, not Rst0 or Rst1, because it takes three arguments. Code that handles
       * entries through those two interfaces cannot call its MstI and must use this concrete type.
       */
      public static class DataTypeCountMismatch implements Rst {
        public static int rid = -1;

        public static DataTypeCountMismatch rstGet() {
         return new DataTypeCountMismatch();
        }

        /**
         * Builds three parallel slots: s as Fop.Ust, n and n1 autoboxed as Fop.Number, in that
         * order. Example: Mst("age", 2, 3) gives arguments {"age", 2, 3} and formats {Ust, Number,
         * Number}. Swapping n and n1 at the call site swaps them in the result.
         */
        public static Mst Mst(final String s, final int n, final int n1) {
          return new Mst(rid, new Object[]{s, n, n1}, new Fop[]{Fop.Ust, Fop.Number, Fop.Number});
        }

        public Mst MstI(String s, Integer n, Integer n1) {
          return Mst(s, n, n1);
        }
      }

      /**
       * Two-String entry that, like DataTypeCountMismatch, implements only Rst. Its MstI is
       * therefore reachable only through the concrete class.
       */
      public static class NextFormDoesntExist implements Rst {
        public static int rid = -1;

        public static NextFormDoesntExist rstGet() {
         return new NextFormDoesntExist();
        }

        /**
         * Order matters: s goes to index 0 and s1 to index 1, both tagged Fop.Ust. For example,
         * Mst("a", "b") and Mst("b", "a") produce different argument arrays.
         */
        public static Mst Mst(final String s, final String s1) {
          return new Mst(rid, new Object[]{s, s1}, new Fop[]{Fop.Ust, Fop.Ust});
        }

        public Mst MstI(String s, String s1) {
          return Mst(s, s1);
        }
      }

      /**
       * One-String entry implementing Rst1<String>. Its factory copies the string reference into
       * the array without inspecting it.
       */
      public static class VisualErrindNotSupported implements Rst, Rst1<String> {
        public static int rid = -1;

        public static VisualErrindNotSupported rstGet() {
         return new VisualErrindNotSupported();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * Carries the pattern text only as a String tagged Fop.Ust. This code never compiles or
       * checks the pattern, so an invalid or empty pattern is passed through as given.
       */
      public static class InvalidRegex implements Rst, Rst1<String> {
        public static int rid = -1;

        public static InvalidRegex rstGet() {
         return new InvalidRegex();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * One-String entry with the same shape as InvalidRegex but its own rid. Whatever the string
       * names, it is not resolved or validated here.
       */
      public static class CircularDependency implements Rst, Rst1<String> {
        public static int rid = -1;

        public static CircularDependency rstGet() {
         return new CircularDependency();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * Same one-String shape as its neighbours. The class identity, and through it the rid, is
       * what tells these messages apart, since their factories are otherwise identical.
       */
      public static class AutoClosePanel implements Rst, Rst1<String> {
        public static int rid = -1;

        public static AutoClosePanel rstGet() {
         return new AutoClosePanel();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      public static class RemoveButtonInNonGeneratedPanel implements Rst, Rst1<String> {
        public static int rid = -1;

        public static RemoveButtonInNonGeneratedPanel rstGet() {
         return new RemoveButtonInNonGeneratedPanel();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * Two-String entry with the same shape as NextFormDoesntExist but a separate class and rid.
       * It implements only Rst, so its MstI is reached through this concrete type.
       */
      public static class DuplicateNid implements Rst {
        public static int rid = -1;

        public static DuplicateNid rstGet() {
         return new DuplicateNid();
        }

        /**
         * Example: Mst("n1", "panel") gives arguments {"n1", "panel"} with formats {Ust, Ust}. If
         * both strings are equal they are simply stored twice; nothing here compares them.
         */
        public static Mst Mst(final String s, final String s1) {
          return new Mst(rid, new Object[]{s, s1}, new Fop[]{Fop.Ust, Fop.Ust});
        }

        public Mst MstI(String s, String s1) {
          return Mst(s, s1);
        }
      }
    }

    /**
     * Holder for a single no-argument progress text. The holder adds only naming depth, as in
     * FormFillScreen.GettingTimestampProgressDialog.GettingTimestamp.
     */
    public static class GettingTimestampProgressDialog {
      public static class GettingTimestamp implements Rst, Rst0 {
        public static int rid = -1;

        public static GettingTimestamp rstGet() {
         return new GettingTimestamp();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Dialog group with Message, Ok and Title, all taking no arguments. Its Ok and Title are
     * separate from the many other classes of the same names.
     */
    public static class GettingTimestampErrorDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder whose entries take nothing, one java.util.Date, or, in DateInPast, one int. The Date
     * entries are the only ones in the table tagged Fop.DtuRelativeVerbose.
     */
    public static class LocationControl {
      public static class NotAcquired implements Rst, Rst0 {
        public static int rid = -1;

        public static NotAcquired rstGet() {
         return new NotAcquired();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * java.util.Date here is the library class, unrelated to the Validation.Date holder declared
       * near the end of this table. That holder is a plain nested class with no relation to dates
       * in the library sense.
       */
      public static class AcquiredAndAccurate implements Rst, Rst1<java.util.Date> {
        public static int rid = -1;

        public static AcquiredAndAccurate rstGet() {
         return new AcquiredAndAccurate();
        }

        /**
         * Puts the caller's Date reference into the array without copying it, tagged
         * Fop.DtuRelativeVerbose. A null date is not checked and passes straight through, unlike
         * the int entries whose MstI unboxes.
         */
        public static Mst Mst(final java.util.Date date) {
          return new Mst(rid, new Object[]{date}, new Fop[]{Fop.DtuRelativeVerbose});
        }

        @Override
        public Mst MstI(java.util.Date date) {
          return Mst(date);
        }
      }

      /**
       * Same shape as AcquiredAndAccurate, with its own rid. Nothing here decides between accurate
       * and inaccurate; the caller picks the entry and supplies the Date.
       */
      public static class AcquiredAndInaccurate implements Rst, Rst1<java.util.Date> {
        public static int rid = -1;

        public static AcquiredAndInaccurate rstGet() {
         return new AcquiredAndInaccurate();
        }

        public static Mst Mst(final java.util.Date date) {
          return new Mst(rid, new Object[]{date}, new Fop[]{Fop.DtuRelativeVerbose});
        }

        @Override
        public Mst MstI(java.util.Date date) {
          return Mst(date);
        }
      }

      /**
       * A smaller set than XipSystem.Msi: it has minute and day entries but none for hours or
       * seconds. Its Never and SeveralMinutes are separate classes from the Msi ones of the same
       * names.
       */
      public static class DateInPast {
        public static class Never implements Rst, Rst0 {
          public static int rid = -1;

          public static Never rstGet() {
           return new Never();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class SeveralMinutes implements Rst, Rst1<Integer> {
          public static int rid = -1;

          public static SeveralMinutes rstGet() {
           return new SeveralMinutes();
          }

          /**
           * Example: DateInPast.SeveralMinutes.Mst(10) yields {Integer 10} with {Fop.Number}. The
           * caller computes the minute count itself; no date arithmetic happens here.
           */
          public static Mst Mst(final int n) {
            return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
          }

          @Override
          public Mst MstI(Integer n) {
            return Mst(n);
          }
        }

        /**
         * Counted day entry. Its name differs from Msi.SeveralDays, and so does its class and rid,
         * although both factories take one int tagged Fop.Number.
         */
        public static class SeveralDayAgo implements Rst, Rst1<Integer> {
          public static int rid = -1;

          public static SeveralDayAgo rstGet() {
           return new SeveralDayAgo();
          }

          /**
           * Example: SeveralDayAgo.Mst(4) builds arguments {4} and formats {Fop.Number}. Zero and
           * negative values are passed as given, because no check is made here.
           */
          public static Mst Mst(final int n) {
            return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
          }

          @Override
          public Mst MstI(Integer n) {
            return Mst(n);
          }
        }

        /**
         * Single-minute entry with no argument, the counterpart of SeveralMinutes for a count of
         * one. The threshold between the two is not encoded anywhere in this table.
         */
        public static class OneMinuteAgo implements Rst, Rst0 {
          public static int rid = -1;

          public static OneMinuteAgo rstGet() {
           return new OneMinuteAgo();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class OneDayAgo implements Rst, Rst0 {
          public static int rid = -1;

          public static OneDayAgo rstGet() {
           return new OneDayAgo();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }
    }

    /**
     * Holder for four picker buttons, all taking no arguments. Its Clear and Ok classes are
     * distinct from SignatureScreen.Clear and the many other Ok classes.
     */
    public static class DatePickerDialog {
      public static class Today implements Rst, Rst0 {
        public static int rid = -1;

        public static Today rstGet() {
         return new Today();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Now implements Rst, Rst0 {
        public static int rid = -1;

        public static Now rstGet() {
         return new Now();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Clear implements Rst, Rst0 {
        public static int rid = -1;

        public static Clear rstGet() {
         return new Clear();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for a single Scan label. The entry takes no arguments, so its Mst content is fixed
     * apart from the rid.
     */
    public static class TextboxControl {
      public static class Scan implements Rst, Rst0 {
        public static int rid = -1;

        public static Scan rstGet() {
         return new Scan();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder whose SharingPhoto is a different class from PhotoControl.SharingPhoto further down.
     * Each has its own rid, so they are distinguished only by qualified name.
     */
    public static class PhotoviewControl {
      public static class SharingPhoto implements Rst, Rst0 {
        public static int rid = -1;

        public static SharingPhoto rstGet() {
         return new SharingPhoto();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class SharingPhotoError implements Rst, Rst0 {
        public static int rid = -1;

        public static SharingPhotoError rstGet() {
         return new SharingPhotoError();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder with one no-argument button label. The label is separate from PhotoControl's delete
     * entries, even though its name is similar in meaning.
     */
    public static class PanelControl {
      public static class RemoveButtonText implements Rst, Rst0 {
        public static int rid = -1;

        public static RemoveButtonText rstGet() {
         return new RemoveButtonText();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Dialog group of Ok, Message and Title, all taking no arguments. Any error detail would need
     * to be conveyed by another entry, since none of these accept parameters.
     */
    public static class SaveErrorDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * The deepest branch of the table. For example,
     * FormFillScreen.PhotoControl.ViewDialog.DeleteDialog.Delete is five levels below Corst, and
     * every level is a static nested class with no state of its own.
     */
    public static class PhotoControl {
      public static class ViewDialog {
        public static class ErrorLoadingPhoto implements Rst, Rst0 {
          public static int rid = -1;

          public static ErrorLoadingPhoto rstGet() {
           return new ErrorLoadingPhoto();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class ErrorLoadingPhotoRetry implements Rst, Rst0 {
          public static int rid = -1;

          public static ErrorLoadingPhotoRetry rstGet() {
           return new ErrorLoadingPhotoRetry();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class ShareDialogTitle implements Rst, Rst0 {
          public static int rid = -1;

          public static ShareDialogTitle rstGet() {
           return new ShareDialogTitle();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class DeleteDialog {
          public static class Message implements Rst, Rst0 {
            public static int rid = -1;

            public static Message rstGet() {
             return new Message();
            }

            public static Mst Mst() {
              return new Mst(rid, new Object[0], new Fop[0]);
            }

            @Override
            public Mst MstI() {
              return Mst();
            }
          }

          /**
           * Delete inside the view dialog's delete group. It is a different class from
           * ContextMenu.Delete, so each needs its full path to be named unambiguously.
           */
          public static class Delete implements Rst, Rst0 {
            public static int rid = -1;

            public static Delete rstGet() {
             return new Delete();
            }

            public static Mst Mst() {
              return new Mst(rid, new Object[0], new Fop[0]);
            }

            @Override
            public Mst MstI() {
              return Mst();
            }
          }

          public static class Cancel implements Rst, Rst0 {
            public static int rid = -1;

            public static Cancel rstGet() {
             return new Cancel();
            }

            public static Mst Mst() {
              return new Mst(rid, new Object[0], new Fop[0]);
            }

            @Override
            public Mst MstI() {
              return Mst();
            }
          }
        }
      }

      /**
       * Holder for five context-menu labels: Open, Edit, Share, Delete and Title. None takes
       * arguments.
       */
      public static class ContextMenu {
        public static class Open implements Rst, Rst0 {
          public static int rid = -1;

          public static Open rstGet() {
           return new Open();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Edit implements Rst, Rst0 {
          public static int rid = -1;

          public static Edit rstGet() {
           return new Edit();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Share implements Rst, Rst0 {
          public static int rid = -1;

          public static Share rstGet() {
           return new Share();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        /**
         * ContextMenu.Delete, unrelated to ViewDialog.DeleteDialog.Delete apart from the name.
         * Assigning one rid leaves the other untouched.
         */
        public static class Delete implements Rst, Rst0 {
          public static int rid = -1;

          public static Delete rstGet() {
           return new Delete();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Title implements Rst, Rst0 {
          public static int rid = -1;

          public static Title rstGet() {
           return new Title();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }

      /**
       * Uses OkButton rather than Ok for its confirm label. The name difference matters only at
       * call sites, since the two classes are built identically.
       */
      public static class NoCameraDialog {
        public static class OkButton implements Rst, Rst0 {
          public static int rid = -1;

          public static OkButton rstGet() {
           return new OkButton();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Message implements Rst, Rst0 {
          public static int rid = -1;

          public static Message rstGet() {
           return new Message();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Title implements Rst, Rst0 {
          public static int rid = -1;

          public static Title rstGet() {
           return new Title();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }

      /**
       * One of several no-argument photo status or error texts declared directly under
       * PhotoControl rather than in a dialog group.
       */
      public static class EditingPhoto implements Rst, Rst0 {
        public static int rid = -1;

        public static EditingPhoto rstGet() {
         return new EditingPhoto();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class EditingPhotoError implements Rst, Rst0 {
        public static int rid = -1;

        public static EditingPhotoError rstGet() {
         return new EditingPhotoError();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class NoPermissionToast implements Rst, Rst0 {
        public static int rid = -1;

        public static NoPermissionToast rstGet() {
         return new NoPermissionToast();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class ErrorReadingEditedImage implements Rst, Rst0 {
        public static int rid = -1;

        public static ErrorReadingEditedImage rstGet() {
         return new ErrorReadingEditedImage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class NoPermissionToReadEditedImage implements Rst, Rst0 {
        public static int rid = -1;

        public static NoPermissionToReadEditedImage rstGet() {
         return new NoPermissionToReadEditedImage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * No-argument toast. The size limit is not passed through this entry, because its factory
       * takes nothing.
       */
      public static class ImageTooLargeToast implements Rst, Rst0 {
        public static int rid = -1;

        public static ImageTooLargeToast rstGet() {
         return new ImageTooLargeToast();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class CannotReadImageToast implements Rst, Rst0 {
        public static int rid = -1;

        public static CannotReadImageToast rstGet() {
         return new CannotReadImageToast();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class CannotOpenLibraryToast implements Rst, Rst0 {
        public static int rid = -1;

        public static CannotOpenLibraryToast rstGet() {
         return new CannotOpenLibraryToast();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * PhotoControl.SharingPhoto, a different class from PhotoviewControl.SharingPhoto declared
       * earlier. Within PhotoControl, a bare SharingPhoto refers to this one.
       */
      public static class SharingPhoto implements Rst, Rst0 {
        public static int rid = -1;

        public static SharingPhoto rstGet() {
         return new SharingPhoto();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Dialog group with Message, Ok and Title. The free space amount is not an argument here;
       * all three factories take nothing.
       */
      public static class NotEnoughSpaceDialog {
        public static class Message implements Rst, Rst0 {
          public static int rid = -1;

          public static Message rstGet() {
           return new Message();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Ok implements Rst, Rst0 {
          public static int rid = -1;

          public static Ok rstGet() {
           return new Ok();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }

        public static class Title implements Rst, Rst0 {
          public static int rid = -1;

          public static Title rstGet() {
           return new Title();
          }

          public static Mst Mst() {
            return new Mst(rid, new Object[0], new Fop[0]);
          }

          @Override
          public Mst MstI() {
            return Mst();
          }
        }
      }
    }

    /**
     * Holder with one button label. The entry is distinct from the SignatureScreen entries, which
     * sit at the top level of Corst.
     */
    public static class SignatureControl {
      public static class ButtonText implements Rst, Rst0 {
        public static int rid = -1;

        public static ButtonText rstGet() {
         return new ButtonText();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class UnknownControl {
      public static class Text implements Rst, Rst0 {
        public static int rid = -1;

        public static Text rstGet() {
         return new Text();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for a single empty-list label. Its Mst carries no count, since the factory takes no
     * parameters.
     */
    public static class FlatComboControl {
      public static class NoItems implements Rst, Rst0 {
        public static int rid = -1;

        public static NoItems rstGet() {
         return new NoItems();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for five report texts: a title, a message and three error variants. The caller
     * selects the variant; nothing here inspects errors.
     */
    public static class ReportviewControl {
      public static class OpeningReportTitle implements Rst, Rst0 {
        public static int rid = -1;

        public static OpeningReportTitle rstGet() {
         return new OpeningReportTitle();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OpeningReportMessage implements Rst, Rst0 {
        public static int rid = -1;

        public static OpeningReportMessage rstGet() {
         return new OpeningReportMessage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OpeningReportErrorDownloading implements Rst, Rst0 {
        public static int rid = -1;

        public static OpeningReportErrorDownloading rstGet() {
         return new OpeningReportErrorDownloading();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OpeningReportErrorOpening implements Rst, Rst0 {
        public static int rid = -1;

        public static OpeningReportErrorOpening rstGet() {
         return new OpeningReportErrorOpening();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OpeningReportErrorNoApplicationToViewFound implements Rst, Rst0 {
        public static int rid = -1;

        public static OpeningReportErrorNoApplicationToViewFound rstGet() {
         return new OpeningReportErrorNoApplicationToViewFound();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for a single list label with no arguments.
     */
    public static class ComboboxControl {
      public static class NoneItem implements Rst, Rst0 {
        public static int rid = -1;

        public static NoneItem rstGet() {
         return new NoneItem();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Dialog group of Title, Message and OkButton. Like NoCameraDialog, it uses OkButton rather
     * than Ok.
     */
    public static class ErrorDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OkButton implements Rst, Rst0 {
        public static int rid = -1;

        public static OkButton rstGet() {
         return new OkButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class LoadingProgressDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Declared directly under FormFillScreen. It is one of three no-argument texts, with NoMapApp
     * and NoDialerApp, each keeping its own rid.
     */
    public static class NoHandlerForIntent implements Rst, Rst0 {
      public static int rid = -1;

      public static NoHandlerForIntent rstGet() {
       return new NoHandlerForIntent();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class NoMapApp implements Rst, Rst0 {
      public static int rid = -1;

      public static NoMapApp rstGet() {
       return new NoMapApp();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class NoDialerApp implements Rst, Rst0 {
      public static int rid = -1;

      public static NoDialerApp rstGet() {
       return new NoDialerApp();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * No-argument text. The failing value is not carried, because its factory accepts nothing.
     */
    public static class ErrorValue implements Rst, Rst0 {
      public static int rid = -1;

      public static ErrorValue rstGet() {
       return new ErrorValue();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class ValidationErrorToast implements Rst, Rst0 {
      public static int rid = -1;

      public static ValidationErrorToast rstGet() {
       return new ValidationErrorToast();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * FormFillScreen.Close, separate from InvalidFormDialog.Close. Inside FormFillScreen but
     * outside InvalidFormDialog, a bare Close refers to this class.
     */
    public static class Close implements Rst, Rst0 {
      public static int rid = -1;

      public static Close rstGet() {
       return new Close();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Shares its simple name with FormFillScreen.Menu.Back. Inside Menu the nested Back shadows
     * this one, so code there must write FormFillScreen.Back to reach it.
     */
    public static class Back implements Rst, Rst0 {
      public static int rid = -1;

      public static Back rstGet() {
       return new Back();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Shares its simple name with Menu.Submit below. The same shadowing rule applies: inside Menu,
     * a bare Submit means Menu.Submit.
     */
    public static class Submit implements Rst, Rst0 {
      public static int rid = -1;

      public static Submit rstGet() {
       return new Submit();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * FormFillScreen.Menu, one of four holders named Menu (others under MainScreen, Actsignup and
     * LockScreen). Each groups different entries, and none shares an id with another.
     */
    public static class Menu {
      public static class SaveAsDraft implements Rst, Rst0 {
        public static int rid = -1;

        public static SaveAsDraft rstGet() {
         return new SaveAsDraft();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class DiscardChanges implements Rst, Rst0 {
        public static int rid = -1;

        public static DiscardChanges rstGet() {
         return new DiscardChanges();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Submit implements Rst, Rst0 {
        public static int rid = -1;

        public static Submit rstGet() {
         return new Submit();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Back implements Rst, Rst0 {
        public static int rid = -1;

        public static Back rstGet() {
         return new Back();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Offers Title, Message, SaveButton, DontSaveButton and CancelButton. ExitDraftDialog below
     * has no SaveButton and uses MessageDiscard in place of Message, so the two groups are not
     * interchangeable.
     */
    public static class ExitNoDraftDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Present only in this exit group. Code that switches between the two exit dialogs cannot
       * use the same set of classes for both.
       */
      public static class SaveButton implements Rst, Rst0 {
        public static int rid = -1;

        public static SaveButton rstGet() {
         return new SaveButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class DontSaveButton implements Rst, Rst0 {
        public static int rid = -1;

        public static DontSaveButton rstGet() {
         return new DontSaveButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class CancelButton implements Rst, Rst0 {
        public static int rid = -1;

        public static CancelButton rstGet() {
         return new CancelButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Group with four no-argument entries. Its DontSaveButton and CancelButton are distinct
     * classes from those in ExitNoDraftDialog.
     */
    public static class ExitDraftDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Replaces the plain Message found in ExitNoDraftDialog. Callers must reference it by this
       * name, because ExitDraftDialog has no Message class.
       */
      public static class MessageDiscard implements Rst, Rst0 {
        public static int rid = -1;

        public static MessageDiscard rstGet() {
         return new MessageDiscard();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class DontSaveButton implements Rst, Rst0 {
        public static int rid = -1;

        public static DontSaveButton rstGet() {
         return new DontSaveButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class CancelButton implements Rst, Rst0 {
        public static int rid = -1;

        public static CancelButton rstGet() {
         return new CancelButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Group of Message, Yes and No. It has no Title, unlike NoLocationPermissionDialog below,
     * which adds one.
     */
    public static class NoGpsDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Yes implements Rst, Rst0 {
        public static int rid = -1;

        public static Yes rstGet() {
         return new Yes();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class No implements Rst, Rst0 {
        public static int rid = -1;

        public static No rstGet() {
         return new No();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Same Yes and No pattern as NoGpsDialog plus a Title. All four factories take no arguments.
     */
    public static class NoLocationPermissionDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Yes implements Rst, Rst0 {
        public static int rid = -1;

        public static Yes rstGet() {
         return new Yes();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class No implements Rst, Rst0 {
        public static int rid = -1;

        public static No rstGet() {
         return new No();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }

  /**
   * Top-level holder for three no-argument entries. Its Ok is separate from every other Ok in the
   * table.
   */
  public static class AssertFailedDialog {
    public static class SendEmail implements Rst, Rst0 {
      public static int rid = -1;

      public static SendEmail rstGet() {
       return new SendEmail();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * No-argument chooser title, separate from SendEmail even though the two relate to the same
     * action.
     */
    public static class SendEmailChooserTitle implements Rst, Rst0 {
      public static int rid = -1;

      public static SendEmailChooserTitle rstGet() {
       return new SendEmailChooserTitle();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Ok implements Rst, Rst0 {
      public static int rid = -1;

      public static Ok rstGet() {
       return new Ok();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder for a single Name entry whose factory takes no arguments. Its Mst carries just the
   * current rid and empty arrays.
   */
  public static class App {
    public static class Name implements Rst, Rst0 {
      public static int rid = -1;

      public static Name rstGet() {
       return new Name();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  public static class Tnr {
    public static class Usage implements Rst, Rst0 {
      public static int rid = -1;

      public static Usage rstGet() {
       return new Usage();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holds three dialog groups, each with Ok, OtherErrorTitle and OtherErrorMessage. That makes
   * nine separate classes and nine separate rid fields, although the groups look identical.
   */
  public static class Actloc {
    public static class UnlockErrorDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorTitle implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorTitle rstGet() {
         return new OtherErrorTitle();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorMessage implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorMessage rstGet() {
         return new OtherErrorMessage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Same three entries as UnlockErrorDialog, but distinct classes. Assigning
     * UnlockErrorDialog.Ok.rid leaves GoogleLoginErrorDialog.Ok.rid unchanged.
     */
    public static class GoogleLoginErrorDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorTitle implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorTitle rstGet() {
         return new OtherErrorTitle();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorMessage implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorMessage rstGet() {
         return new OtherErrorMessage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class FedloginErrorDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorTitle implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorTitle rstGet() {
         return new OtherErrorTitle();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorMessage implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorMessage rstGet() {
         return new OtherErrorMessage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }

  /**
   * Holder for registration texts. Apart from CctkLabel, every entry in it takes no arguments, and
   * field labels, hints and validation messages all sit side by side.
   */
  public static class Actreg {
    public static class WorkingProgressDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder whose only argument-taking entry is CctkLabel. CctkHint, ActivateButton and
     * ModifyPhoneNumberButton take none.
     */
    public static class ActregCctk {
      public static class CctkLabel implements Rst, Rst1<String> {
        public static int rid = -1;

        public static CctkLabel rstGet() {
         return new CctkLabel();
        }

        /**
         * Example: CctkLabel.Mst("xyz") yields {"xyz"} tagged {Fop.Ust}. The string is not trimmed
         * or checked here, so an empty string is carried as given.
         */
        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      public static class CctkHint implements Rst, Rst0 {
        public static int rid = -1;

        public static CctkHint rstGet() {
         return new CctkHint();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class ActivateButton implements Rst, Rst0 {
        public static int rid = -1;

        public static ActivateButton rstGet() {
         return new ActivateButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class ModifyPhoneNumberButton implements Rst, Rst0 {
        public static int rid = -1;

        public static ModifyPhoneNumberButton rstGet() {
         return new ModifyPhoneNumberButton();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Flattens a dialog name into the class name with an underscore instead of nesting it in an
     * ErrorDialog holder. Call sites therefore write Actreg.ErrorDialog_OtherErrorTitle.
     */
    public static class ErrorDialog_OtherErrorTitle implements Rst, Rst0 {
      public static int rid = -1;

      public static ErrorDialog_OtherErrorTitle rstGet() {
       return new ErrorDialog_OtherErrorTitle();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidCctk implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidCctk rstGet() {
       return new InvalidCctk();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class GenericError implements Rst, Rst0 {
      public static int rid = -1;

      public static GenericError rstGet() {
       return new GenericError();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TooMuchRegistrationFromSameIp implements Rst, Rst0 {
      public static int rid = -1;

      public static TooMuchRegistrationFromSameIp rstGet() {
       return new TooMuchRegistrationFromSameIp();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Same flattened naming as ErrorDialog_OtherErrorTitle. It is unrelated to
     * FormFillScreen.ErrorDialog, which is a nested holder.
     */
    public static class ErrorDialog_Ok implements Rst, Rst0 {
      public static int rid = -1;

      public static ErrorDialog_Ok rstGet() {
       return new ErrorDialog_Ok();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Group of Title, Message, Yes and No, all without arguments. Its Yes and No are separate from
     * the Logout and NoGpsDialog ones.
     */
    public static class BackDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Yes implements Rst, Rst0 {
        public static int rid = -1;

        public static Yes rstGet() {
         return new Yes();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class No implements Rst, Rst0 {
        public static int rid = -1;

        public static No rstGet() {
         return new No();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class DuplicateEmail implements Rst, Rst0 {
      public static int rid = -1;

      public static DuplicateEmail rstGet() {
       return new DuplicateEmail();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TitleActivation implements Rst, Rst0 {
      public static int rid = -1;

      public static TitleActivation rstGet() {
       return new TitleActivation();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidEmail implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidEmail rstGet() {
       return new InvalidEmail();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class BtnRegister implements Rst, Rst0 {
      public static int rid = -1;

      public static BtnRegister rstGet() {
       return new BtnRegister();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * No-argument entry whose short upper-case name is used exactly as written at call sites.
     */
    public static class GTC implements Rst, Rst0 {
      public static int rid = -1;

      public static GTC rstGet() {
       return new GTC();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TitleWelcome implements Rst, Rst0 {
      public static int rid = -1;

      public static TitleWelcome rstGet() {
       return new TitleWelcome();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TitleJoin implements Rst, Rst0 {
      public static int rid = -1;

      public static TitleJoin rstGet() {
       return new TitleJoin();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class BtnSelectPackage implements Rst, Rst0 {
      public static int rid = -1;

      public static BtnSelectPackage rstGet() {
       return new BtnSelectPackage();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class RequiredEmail implements Rst, Rst0 {
      public static int rid = -1;

      public static RequiredEmail rstGet() {
       return new RequiredEmail();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidPassword implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidPassword rstGet() {
       return new InvalidPassword();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TitleSelectPackage implements Rst, Rst0 {
      public static int rid = -1;

      public static TitleSelectPackage rstGet() {
       return new TitleSelectPackage();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class RequiredPhone implements Rst, Rst0 {
      public static int rid = -1;

      public static RequiredPhone rstGet() {
       return new RequiredPhone();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * No-argument entry. The zone value itself is not passed through this class.
     */
    public static class Tzid implements Rst, Rst0 {
      public static int rid = -1;

      public static Tzid rstGet() {
       return new Tzid();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class RequiredCompanyName implements Rst, Rst0 {
      public static int rid = -1;

      public static RequiredCompanyName rstGet() {
       return new RequiredCompanyName();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class PasswordsShouldMatch implements Rst, Rst0 {
      public static int rid = -1;

      public static PasswordsShouldMatch rstGet() {
       return new PasswordsShouldMatch();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidFriendlyName implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidFriendlyName rstGet() {
       return new InvalidFriendlyName();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidPhone implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidPhone rstGet() {
       return new InvalidPhone();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class RequiredPassword implements Rst, Rst0 {
      public static int rid = -1;

      public static RequiredPassword rstGet() {
       return new RequiredPassword();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class RequiredFriendlyName implements Rst, Rst0 {
      public static int rid = -1;

      public static RequiredFriendlyName rstGet() {
       return new RequiredFriendlyName();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class UsernameLabel implements Rst, Rst0 {
      public static int rid = -1;

      public static UsernameLabel rstGet() {
       return new UsernameLabel();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidCompanyName implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidCompanyName rstGet() {
       return new InvalidCompanyName();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * One of two password labels, Pwd1Label and Pwd2Label. They are separate classes with separate
     * rids, and neither takes arguments.
     */
    public static class Pwd2Label implements Rst, Rst0 {
      public static int rid = -1;

      public static Pwd2Label rstGet() {
       return new Pwd2Label();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class PhonenumberLabel implements Rst, Rst0 {
      public static int rid = -1;

      public static PhonenumberLabel rstGet() {
       return new PhonenumberLabel();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class CompanyLabel implements Rst, Rst0 {
      public static int rid = -1;

      public static CompanyLabel rstGet() {
       return new CompanyLabel();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Pwd1Label implements Rst, Rst0 {
      public static int rid = -1;

      public static Pwd1Label rstGet() {
       return new Pwd1Label();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class FriendlyNameLabel implements Rst, Rst0 {
      public static int rid = -1;

      public static FriendlyNameLabel rstGet() {
       return new FriendlyNameLabel();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder whose SmsSent is the only entry taking an argument. Its WorkingProgressDialog group
   * lists Message before Title, but declaration order has no effect on behavior.
   */
  public static class Actactoc {
    public static class ActivationCode implements Rst, Rst0 {
      public static int rid = -1;

      public static ActivationCode rstGet() {
       return new ActivationCode();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * One-String entry. Whatever the string holds is not validated or formatted here beyond being
     * tagged Fop.Ust.
     */
    public static class SmsSent implements Rst, Rst1<String> {
      public static int rid = -1;

      public static SmsSent rstGet() {
       return new SmsSent();
      }

      /**
       * Example: SmsSent.Mst("5551234") builds {"5551234"} with {Fop.Ust}. A null string is stored
       * as null, because there is no check and no unboxing on this path.
       */
      public static Mst Mst(final String s) {
        return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
      }

      @Override
      public Mst MstI(String s) {
        return Mst(s);
      }
    }

    public static class Activate implements Rst, Rst0 {
      public static int rid = -1;

      public static Activate rstGet() {
       return new Activate();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class InvalidActoc implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidActoc rstGet() {
       return new InvalidActoc();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * One of three holders named WorkingProgressDialog, under Actreg, Actactoc and Actsignup. Each
     * owns a separate Message and Title.
     */
    public static class WorkingProgressDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }

  /**
   * Holder for the sign-in area: dialog groups, hints, button texts, toasts, a Menu and the only
   * Fop.Url entry. Its arguments are at most one String.
   */
  public static class Actsignup {
    public static class CommunicationErrorDialog {
      public static class OtherErrorTitle implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorTitle rstGet() {
         return new OtherErrorTitle();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OtherErrorMessage implements Rst, Rst0 {
        public static int rid = -1;

        public static OtherErrorMessage rstGet() {
         return new OtherErrorMessage();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class AuthFailedDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Five no-argument labels: Ok, Path, Port, Host and HttpsCheckboxLabel. Server values are not
     * carried by these entries, so any host or port shown must come from elsewhere.
     */
    public static class CustomServerDialog {
      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Path implements Rst, Rst0 {
        public static int rid = -1;

        public static Path rstGet() {
         return new Path();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Port implements Rst, Rst0 {
        public static int rid = -1;

        public static Port rstGet() {
         return new Port();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Host implements Rst, Rst0 {
        public static int rid = -1;

        public static Host rstGet() {
         return new Host();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class HttpsCheckboxLabel implements Rst, Rst0 {
        public static int rid = -1;

        public static HttpsCheckboxLabel rstGet() {
         return new HttpsCheckboxLabel();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * First of three no-argument toasts about copying. The outcome each reports is fixed by the
     * choice of class, not by any argument.
     */
    public static class SdCardCopyIOErrorToast implements Rst, Rst0 {
      public static int rid = -1;

      public static SdCardCopyIOErrorToast rstGet() {
       return new SdCardCopyIOErrorToast();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class SdCardCopyDoneToast implements Rst, Rst0 {
      public static int rid = -1;

      public static SdCardCopyDoneToast rstGet() {
       return new SdCardCopyDoneToast();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class SdCardCopyNoFilesToCopyToast implements Rst, Rst0 {
      public static int rid = -1;

      public static SdCardCopyNoFilesToCopyToast rstGet() {
       return new SdCardCopyNoFilesToCopyToast();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * The only entry in this table tagged Fop.Url. Its argument is a String, and nothing here
     * checks that the string is a well-formed address.
     */
    public static class ServiceUrl implements Rst, Rst1<String> {
      public static int rid = -1;

      public static ServiceUrl rstGet() {
       return new ServiceUrl();
      }

      /**
       * Example: ServiceUrl.Mst(s) puts s at index 0 with Fop.Url at index 0. Both the argument
       * and format arrays have length one.
       */
      public static Mst Mst(final String s) {
        return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Url});
      }

      @Override
      public Mst MstI(String s) {
        return Mst(s);
      }
    }

    public static class OrSeparator implements Rst, Rst0 {
      public static int rid = -1;

      public static OrSeparator rstGet() {
       return new OrSeparator();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Group of Title, Message and Ok. Message takes one String while Title and Ok take none, so
     * only Message implements Rst1<String>.
     */
    public static class PasswordResetWaitingForApproval {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst1<String> {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        /**
         * Carries the caller's string tagged Fop.Ust. It does not check that the string is
         * non-empty or looks like an address.
         */
        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Same three-entry shape as PasswordResetWaitingForApproval, with separate classes. The
     * Message here also takes one String.
     */
    public static class PasswordResetEmailSent {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst1<String> {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * First of three database failure groups (create, upgrade, upgrade and recreate). Each has its
     * own Title, Message and Ok, and none takes arguments.
     */
    public static class DbCreateFailureDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class DbUpgradeFailureDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * The third database failure group. Its entries are unrelated to those of
     * DbCreateFailureDialog and DbUpgradeFailureDialog, despite identical shapes.
     */
    public static class DbUpgradeAndRecreateFailureDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class EmailNeededForPasswordResetDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Progress group with Title and Message only, with no button entry, unlike most other dialog
     * groups in this holder.
     */
    public static class RequestingPasswordResetProgressDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class WorkingProgressDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Group of Title, Message and Ok, all without arguments. The network state is not passed in.
     */
    public static class NoNetworkDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Ok implements Rst, Rst0 {
        public static int rid = -1;

        public static Ok rstGet() {
         return new Ok();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class UsernameHint implements Rst, Rst0 {
      public static int rid = -1;

      public static UsernameHint rstGet() {
       return new UsernameHint();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class PasswordHint implements Rst, Rst0 {
      public static int rid = -1;

      public static PasswordHint rstGet() {
       return new PasswordHint();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class NewUserButtonText implements Rst, Rst0 {
      public static int rid = -1;

      public static NewUserButtonText rstGet() {
       return new NewUserButtonText();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * No-argument button label, separate from LoginButtonText just below. The caller decides which
     * label to show.
     */
    public static class LoginADButtonText implements Rst, Rst0 {
      public static int rid = -1;

      public static LoginADButtonText rstGet() {
       return new LoginADButtonText();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class LoginButtonText implements Rst, Rst0 {
      public static int rid = -1;

      public static LoginButtonText rstGet() {
       return new LoginButtonText();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class ForgotPassword implements Rst, Rst0 {
      public static int rid = -1;

      public static ForgotPassword rstGet() {
       return new ForgotPassword();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class TitleLogin implements Rst, Rst0 {
      public static int rid = -1;

      public static TitleLogin rstGet() {
       return new TitleLogin();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Actsignup.Menu, holding only ChangeURL. Within Actsignup, a bare Menu refers to this holder.
     */
    public static class Menu {
      public static class ChangeURL implements Rst, Rst0 {
        public static int rid = -1;

        public static ChangeURL rstGet() {
         return new ChangeURL();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Group with Other and SelectServer, both without arguments. No server list is carried by
     * these entries.
     */
    public static class ServerChangeDialog {
      public static class Other implements Rst, Rst0 {
        public static int rid = -1;

        public static Other rstGet() {
         return new Other();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class SelectServer implements Rst, Rst0 {
        public static int rid = -1;

        public static SelectServer rstGet() {
         return new SelectServer();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }

  /**
   * Holder for password reset and activation texts: field labels, validation messages and many
   * dialog groups. Only OtherUserDialog.Message takes an argument.
   */
  public static class Actrespwd {
    public static class InvalidPassword implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidPassword rstGet() {
       return new InvalidPassword();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class ActivationToken implements Rst, Rst0 {
      public static int rid = -1;

      public static ActivationToken rstGet() {
       return new ActivationToken();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * No-argument validation text whose name is used exactly as written at call sites.
     */
    public static class InvalidUsern implements Rst, Rst0 {
      public static int rid = -1;

      public static InvalidUsern rstGet() {
       return new InvalidUsern();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Usern implements Rst, Rst0 {
      public static int rid = -1;

      public static Usern rstGet() {
       return new Usern();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class ChangePasswordTitle implements Rst, Rst0 {
      public static int rid = -1;

      public static ChangePasswordTitle rstGet() {
       return new ChangePasswordTitle();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class PasswordsDontMatch implements Rst, Rst0 {
      public static int rid = -1;

      public static PasswordsDontMatch rstGet() {
       return new PasswordsDontMatch();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class ChangePassword implements Rst, Rst0 {
      public static int rid = -1;

      public static ChangePassword rstGet() {
       return new ChangePassword();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class ActivateAccountTitle implements Rst, Rst0 {
      public static int rid = -1;

      public static ActivateAccountTitle rstGet() {
       return new ActivateAccountTitle();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Password1 implements Rst, Rst0 {
      public static int rid = -1;

      public static Password1 rstGet() {
       return new Password1();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Password2 implements Rst, Rst0 {
      public static int rid = -1;

      public static Password2 rstGet() {
       return new Password2();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Next implements Rst, Rst0 {
      public static int rid = -1;

      public static Next rstGet() {
       return new Next();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Group with Title, LogoutAndWipe, Cancel and a one-String Message. Its LogoutAndWipe is
     * separate from MainScreen.Menu.LogoutAndWipe.
     */
    public static class OtherUserDialog {
      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class LogoutAndWipe implements Rst, Rst0 {
        public static int rid = -1;

        public static LogoutAndWipe rstGet() {
         return new LogoutAndWipe();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Cancel implements Rst, Rst0 {
        public static int rid = -1;

        public static Cancel rstGet() {
         return new Cancel();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst1<String> {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        /**
         * Example: OtherUserDialog.Message.Mst("jdoe") builds {"jdoe"} with {Fop.Ust}. The string
         * is passed through exactly as given.
         */
        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }
    }

    /**
     * Uses upper-case OK, as do the other dialog groups in Actrespwd. Java names are
     * case-sensitive, so OK and Ok elsewhere are different identifiers as well as different
     * classes.
     */
    public static class PasswordChangedDialog {
      public static class OK implements Rst, Rst0 {
        public static int rid = -1;

        public static OK rstGet() {
         return new OK();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class InvalidPwdResetLinkDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OK implements Rst, Rst0 {
        public static int rid = -1;

        public static OK rstGet() {
         return new OK();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Group of Message, OK and Title, all without arguments. It is separate from the
     * Actactoc.InvalidActoc entry, which is a single no-argument text.
     */
    public static class InvalidActocDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OK implements Rst, Rst0 {
        public static int rid = -1;

        public static OK rstGet() {
         return new OK();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class ActocExpiredDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OK implements Rst, Rst0 {
        public static int rid = -1;

        public static OK rstGet() {
         return new OK();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Same three-entry shape as the other expiry and invalid-link groups here. Only the class, and
     * therefore the rid, differs.
     */
    public static class PwdResetLinkExpiredDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OK implements Rst, Rst0 {
        public static int rid = -1;

        public static OK rstGet() {
         return new OK();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class ActocActivatedDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class OK implements Rst, Rst0 {
        public static int rid = -1;

        public static OK rstGet() {
         return new OK();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Progress group listing Message before Title. As with the other groups, order of declaration
     * has no effect on behavior.
     */
    public static class SettingPasswordProgressDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class RequestingActocProgressDialog {
      public static class Message implements Rst, Rst0 {
        public static int rid = -1;

        public static Message rstGet() {
         return new Message();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      public static class Title implements Rst, Rst0 {
        public static int rid = -1;

        public static Title rstGet() {
         return new Title();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }

  /**
   * Holder with a single no-argument loading text.
   */
  public static class Actfedlogin {
    public static class LoadingMessage implements Rst, Rst0 {
      public static int rid = -1;

      public static LoadingMessage rstGet() {
       return new LoadingMessage();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder of three no-argument entries: ErrorMessage, WorkingMessage and Retry. No error detail
   * is passed through them.
   */
  public static class Actlnsa {
    public static class ErrorMessage implements Rst, Rst0 {
      public static int rid = -1;

      public static ErrorMessage rstGet() {
       return new ErrorMessage();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class WorkingMessage implements Rst, Rst0 {
      public static int rid = -1;

      public static WorkingMessage rstGet() {
       return new WorkingMessage();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Retry implements Rst, Rst0 {
      public static int rid = -1;

      public static Retry rstGet() {
       return new Retry();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder with a one-entry Menu plus a Message and a login button label. LoginButtonText here is
   * separate from Actsignup.LoginButtonText.
   */
  public static class LockScreen {
    public static class Menu {
      public static class Wipe implements Rst, Rst0 {
        public static int rid = -1;

        public static Wipe rstGet() {
         return new Wipe();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class Message implements Rst, Rst0 {
      public static int rid = -1;

      public static Message rstGet() {
       return new Message();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class LoginButtonText implements Rst, Rst0 {
      public static int rid = -1;

      public static LoginButtonText rstGet() {
       return new LoginButtonText();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder for notification texts. SendingFailed is the only entry here that takes an argument.
   */
  public static class Notification {
    public static class UpdpacAvailable implements Rst, Rst0 {
      public static int rid = -1;

      public static UpdpacAvailable rstGet() {
       return new UpdpacAvailable();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Entry with one int, exposed as Rst1<Integer>. A caller holding only an Integer can use MstI,
     * but it must not be null.
     */
    public static class SendingFailed implements Rst, Rst1<Integer> {
      public static int rid = -1;

      public static SendingFailed rstGet() {
       return new SendingFailed();
      }

      /**
       * Example: SendingFailed.Mst(3) yields {Integer 3} and {Fop.Number}. A count of 0 is passed
       * unchanged, since no check is made.
       */
      public static Mst Mst(final int n) {
        return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
      }

      @Override
      public Mst MstI(Integer n) {
        return Mst(n);
      }
    }

    public static class InstallUpdpac implements Rst, Rst0 {
      public static int rid = -1;

      public static InstallUpdpac rstGet() {
       return new InstallUpdpac();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class Updpac implements Rst, Rst0 {
      public static int rid = -1;

      public static Updpac rstGet() {
       return new Updpac();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class BackToForm implements Rst, Rst0 {
      public static int rid = -1;

      public static BackToForm rstGet() {
       return new BackToForm();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class DiskFull implements Rst, Rst0 {
      public static int rid = -1;

      public static DiskFull rstGet() {
       return new DiskFull();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Notification.SyncFailed, separate from MainScreen.XipSystem.SyncFailed. Each keeps its own
     * rid even though both build the same empty-argument Mst shape.
     */
    public static class SyncFailed implements Rst, Rst0 {
      public static int rid = -1;

      public static SyncFailed rstGet() {
       return new SyncFailed();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    public static class AuthenticationError implements Rst, Rst0 {
      public static int rid = -1;

      public static AuthenticationError rstGet() {
       return new AuthenticationError();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }
  }

  /**
   * Holder for validation texts, grouped by kind of field. Argument types here include String,
   * int, double and Fond, the widest mix in the table.
   */
  public static class Validation {
    public static class ErrorInPanel implements Rst, Rst0 {
      public static int rid = -1;

      public static ErrorInPanel rstGet() {
       return new ErrorInPanel();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * One-String entry. The caller provides the whole substituted text, and this factory only tags
     * it Fop.Ust.
     */
    public static class MsgTemplate implements Rst, Rst1<String> {
      public static int rid = -1;

      public static MsgTemplate rstGet() {
       return new MsgTemplate();
      }

      /**
       * Example: MsgTemplate.Mst("abc") builds {"abc"} with {Fop.Ust}. Nothing is substituted into
       * the string here.
       */
      public static Mst Mst(final String s) {
        return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
      }

      @Override
      public Mst MstI(String s) {
        return Mst(s);
      }
    }

    /**
     * Holder for one no-argument entry. The nested name Location is used only for qualification.
     */
    public static class Location {
      public static class DelayedSubmitInvalidLocation implements Rst, Rst0 {
        public static int rid = -1;

        public static DelayedSubmitInvalidLocation rstGet() {
         return new DelayedSubmitInvalidLocation();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    public static class RequiredField implements Rst, Rst0 {
      public static int rid = -1;

      public static RequiredField rstGet() {
       return new RequiredField();
      }

      public static Mst Mst() {
        return new Mst(rid, new Object[0], new Fop[0]);
      }

      @Override
      public Mst MstI() {
        return Mst();
      }
    }

    /**
     * Holder with a single NoNetwork entry, separate from the NoNetworkDialog group under
     * Actsignup.
     */
    public static class SecureTime {
      public static class NoNetwork implements Rst, Rst0 {
        public static int rid = -1;

        public static NoNetwork rstGet() {
         return new NoNetwork();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder whose InvalidEmail is separate from Actreg.InvalidEmail. Both take no arguments and
     * differ only in their rid.
     */
    public static class Email {
      public static class InvalidEmail implements Rst, Rst0 {
        public static int rid = -1;

        public static InvalidEmail rstGet() {
         return new InvalidEmail();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for text-length checks. All three entries take double values tagged Fop.Decimal, not
     * ints, even though lengths are whole numbers.
     */
    public static class Text {
      /**
       * Two-argument entry implementing only Rst. Its MstI takes boxed Doubles and is reachable
       * only through this concrete class.
       */
      public static class LengthMustBeBetween implements Rst {
        public static int rid = -1;

        public static LengthMustBeBetween rstGet() {
         return new LengthMustBeBetween();
        }

        /**
         * Both bounds become Double objects tagged Fop.Decimal, lower at index 0 and upper at
         * index 1. Int values widen automatically: Mst(2, 40) stores {2.0, 40.0}. Nothing checks
         * that v is at most v1.
         */
        public static Mst Mst(final double v, final double v1) {
          return new Mst(rid, new Object[]{v, v1}, new Fop[]{Fop.Decimal, Fop.Decimal});
        }

        public Mst MstI(Double v, Double v1) {
          return Mst(v, v1);
        }
      }

      /**
       * Implements Rst1<Double>, so MstI needs a Double. An int such as 5 cannot be boxed to
       * Double in a call, so callers pass 5.0 or a double variable.
       */
      public static class TooLong implements Rst, Rst1<Double> {
        public static int rid = -1;

        public static TooLong rstGet() {
         return new TooLong();
        }

        /**
         * Example: TooLong.Mst(100) widens the int to 100.0 and stores {100.0} with {Fop.Decimal}.
         * The static factory accepts ints through widening even though MstI does not.
         */
        public static Mst Mst(final double v) {
          return new Mst(rid, new Object[]{v}, new Fop[]{Fop.Decimal});
        }

        @Override
        public Mst MstI(Double v) {
          return Mst(v);
        }
      }

      /**
       * Text.TooShort takes a double. It is a different class from PhoneNumber.TooShort further
       * down, which takes an int tagged Fop.Number.
       */
      public static class TooShort implements Rst, Rst1<Double> {
        public static int rid = -1;

        public static TooShort rstGet() {
         return new TooShort();
        }

        public static Mst Mst(final double v) {
          return new Mst(rid, new Object[]{v}, new Fop[]{Fop.Decimal});
        }

        @Override
        public Mst MstI(Double v) {
          return Mst(v);
        }
      }
    }

    /**
     * Holder for a single no-argument entry, reached as Validation.Form.CannotSubmit.
     */
    public static class Form {
      public static class CannotSubmit implements Rst, Rst0 {
        public static int rid = -1;

        public static CannotSubmit rstGet() {
         return new CannotSubmit();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Holder for a single no-argument entry. The pattern that failed is not carried, unlike
     * InvalidFormDialogDebug.InvalidRegex.
     */
    public static class Regexp {
      public static class InvalidText implements Rst, Rst0 {
        public static int rid = -1;

        public static InvalidText rstGet() {
         return new InvalidText();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }

    /**
     * Inside Validation, the simple name Number refers to this holder rather than
     * java.lang.Number. Fop.Number is written qualified, so it is unaffected.
     */
    public static class Number {
      public static class NotAnInteger implements Rst, Rst0 {
        public static int rid = -1;

        public static NotAnInteger rstGet() {
         return new NotAnInteger();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }

      /**
       * Two-argument range entry implementing only Rst, with the same double, double signature as
       * Text.LengthMustBeBetween but a separate rid.
       */
      public static class MustBeBetween implements Rst {
        public static int rid = -1;

        public static MustBeBetween rstGet() {
         return new MustBeBetween();
        }

        /**
         * Example: MustBeBetween.Mst(1, 9.5) stores {1.0, 9.5} tagged {Decimal, Decimal}. Reversed
         * bounds such as Mst(9, 1) are kept in the order given.
         */
        public static Mst Mst(final double v, final double v1) {
          return new Mst(rid, new Object[]{v, v1}, new Fop[]{Fop.Decimal, Fop.Decimal});
        }

        public Mst MstI(Double v, Double v1) {
          return Mst(v, v1);
        }
      }

      /**
       * Single-bound entry implementing Rst1<Double>. Example: Mst(0) stores {0.0} with
       * {Fop.Decimal}.
       */
      public static class MustBeAtLeast implements Rst, Rst1<Double> {
        public static int rid = -1;

        public static MustBeAtLeast rstGet() {
         return new MustBeAtLeast();
        }

        public static Mst Mst(final double v) {
          return new Mst(rid, new Object[]{v}, new Fop[]{Fop.Decimal});
        }

        @Override
        public Mst MstI(Double v) {
          return Mst(v);
        }
      }

      /**
       * Counterpart of MustBeAtLeast with its own rid. Example: MustBeAtMost.Mst(99.9) stores
       * {99.9} tagged {Fop.Decimal}.
       */
      public static class MustBeAtMost implements Rst, Rst1<Double> {
        public static int rid = -1;

        public static MustBeAtMost rstGet() {
         return new MustBeAtMost();
        }

        public static Mst Mst(final double v) {
          return new Mst(rid, new Object[]{v}, new Fop[]{Fop.Decimal});
        }

        @Override
        public Mst MstI(Double v) {
          return Mst(v);
        }
      }
    }

    /**
     * Holder for phone checks. Unlike the Text group, the counts here are ints tagged Fop.Number.
     */
    public static class PhoneNumber {
      /**
       * Three-argument entry implementing only Rst, with the same String, int, int shape as
       * DataTypeCountMismatch but a separate rid.
       */
      public static class WrongPrefixAndLength implements Rst {
        public static int rid = -1;

        public static WrongPrefixAndLength rstGet() {
         return new WrongPrefixAndLength();
        }

        /**
         * Places the prefix at index 0 as Fop.Ust and the two counts at 1 and 2 as Fop.Number.
         * Example: Mst("06", 9, 11) gives {"06", 9, 11}.
         */
        public static Mst Mst(final String s, final int n, final int n1) {
          return new Mst(rid, new Object[]{s, n, n1}, new Fop[]{Fop.Ust, Fop.Number, Fop.Number});
        }

        public Mst MstI(String s, Integer n, Integer n1) {
          return Mst(s, n, n1);
        }
      }

      /**
       * One-String entry carrying only the expected prefix. It is tagged Fop.Ust and not checked.
       */
      public static class WrongPrefix implements Rst, Rst1<String> {
        public static int rid = -1;

        public static WrongPrefix rstGet() {
         return new WrongPrefix();
        }

        public static Mst Mst(final String s) {
          return new Mst(rid, new Object[]{s}, new Fop[]{Fop.Ust});
        }

        @Override
        public Mst MstI(String s) {
          return Mst(s);
        }
      }

      /**
       * PhoneNumber.TooShort takes an int. Example: Mst(8) yields {8} with {Fop.Number}, unlike
       * Text.TooShort, which would store a Double.
       */
      public static class TooShort implements Rst, Rst1<Integer> {
        public static int rid = -1;

        public static TooShort rstGet() {
         return new TooShort();
        }

        public static Mst Mst(final int n) {
          return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
        }

        @Override
        public Mst MstI(Integer n) {
          return Mst(n);
        }
      }

      /**
       * Int-based counterpart of TooShort with its own rid. Example: Mst(15) gives {15} and
       * {Fop.Number}.
       */
      public static class TooLong implements Rst, Rst1<Integer> {
        public static int rid = -1;

        public static TooLong rstGet() {
         return new TooLong();
        }

        public static Mst Mst(final int n) {
          return new Mst(rid, new Object[]{n}, new Fop[]{Fop.Number});
        }

        @Override
        public Mst MstI(Integer n) {
          return Mst(n);
        }
      }
    }

    /**
     * Inside Validation, the simple name Date refers to this holder. LocationControl names the
     * library type as java.util.Date, so the two never clash.
     */
    public static class Date {
      /**
       * Implements Rst1<Fond>. The argument type Fond and the format tag Fop.Fond are separate
       * names: one is a type, the other a member of Fop.
       */
      public static class ShouldBeEarlierThan implements Rst, Rst1<Fond> {
        public static int rid = -1;

        public static ShouldBeEarlierThan rstGet() {
         return new ShouldBeEarlierThan();
        }

        /**
         * Puts the caller's Fond reference into a one-element array tagged Fop.Fond, without
         * copying or checking it, so a null is passed through.
         */
        public static Mst Mst(final Fond fond) {
          return new Mst(rid, new Object[]{fond}, new Fop[]{Fop.Fond});
        }

        @Override
        public Mst MstI(Fond fond) {
          return Mst(fond);
        }
      }

      /**
       * Same Fond-based shape as ShouldBeEarlierThan with its own rid. The caller chooses which
       * direction applies; nothing here compares dates.
       */
      public static class ShouldBeLaterThan implements Rst, Rst1<Fond> {
        public static int rid = -1;

        public static ShouldBeLaterThan rstGet() {
         return new ShouldBeLaterThan();
        }

        public static Mst Mst(final Fond fond) {
          return new Mst(rid, new Object[]{fond}, new Fop[]{Fop.Fond});
        }

        @Override
        public Mst MstI(Fond fond) {
          return Mst(fond);
        }
      }

      /**
       * No-argument entry. The invalid input is not carried, so its Mst has empty argument and
       * format arrays.
       */
      public static class NotValidDate implements Rst, Rst0 {
        public static int rid = -1;

        public static NotValidDate rstGet() {
         return new NotValidDate();
        }

        public static Mst Mst() {
          return new Mst(rid, new Object[0], new Fop[0]);
        }

        @Override
        public Mst MstI() {
          return Mst();
        }
      }
    }
  }
}
