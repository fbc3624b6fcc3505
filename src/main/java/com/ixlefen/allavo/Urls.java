/*
 * Groups shared static state with native methods that return strings or set and read the host
 * type. The state is a string-to-string map, a HostType that starts as PTLOGIN and two boolean
 * flags. initURL takes a HostType and getUrlHostType returns one; how either relates to the static
 * hostType field is decided in native code. Reading any static field here, or calling any method,
 * first initializes the class.
 */
package com.ixlefen.allavo;

import java.util.HashMap;

import shellsuperv.vmppro;

/*
 *	此类负责封装各个功能的url地址
 *  各地址均由本地方法提供
 * */
public class Urls {
   /** Whether the account SDK writes its debug log. */
   public static boolean enableDebug;

   public static native String a(int first, int second);

   public static native String b(int first, int second);

   public static native String c(int first, int second);

   public static native String A();

   public static native String B();

   public static native String C();

   public static native String D();

   public static native String a();

   public static native String b();

   public static native String c();

   public static native String d(int first, int second);

   public static native String d();

   public static native String e();

   public static native String f();

   public static native String g();

   public static native String h();

   public static native String i();

   public static native String j();

   public static native String k();

   public static native String l();

   public static native String m();

   public static native String n();

   public static native String o();

   public static native String p();

   public static native String q();

   public static native String r();

   public static native String s();

   public static native String t();

   public static native String u();

   public static native String v();

   public static native String w();

   public static native String x();

   public static native String y();

   public static native String z();

   // 由加固壳加载本类本地方法的实现
   static {
      // Static initializers run in source order, so this block runs before urlCache and hostType
      // below are assigned; while it runs both are still null and enabled is false.
      vmppro.init(56);
      vmppro.init(55);
      vmppro.init(54);
      vmppro.init(53);
      vmppro.init(52);
      vmppro.init(51);
      vmppro.init(50);
      vmppro.init(49);
      vmppro.init(48);
      vmppro.init(47);
      vmppro.init(46);
      vmppro.init(45);
      vmppro.init(44);
      vmppro.init(43);
      vmppro.init(42);
      vmppro.init(41);
      vmppro.init(40);
      vmppro.init(39);
      vmppro.init(38);
      vmppro.init(37);
      vmppro.init(36);
      vmppro.init(35);
      vmppro.init(34);
      vmppro.init(33);
      vmppro.init(32);
      vmppro.init(31);
      vmppro.init(30);
      vmppro.init(29);
      vmppro.init(28);
      vmppro.init(27);
      vmppro.init(26);
      vmppro.init(25);
      vmppro.init(24);
      vmppro.init(23);
      vmppro.init(22);
      vmppro.init(21);
      vmppro.init(20);
   }

   public static boolean enabled;
   /**
    * The raw HashMap constructor is assigned to a typed field, which compiles with an unchecked
    * warning; the map is shared through this public static field.
    */
   public static HashMap<String, String> urlCache = new HashMap();
   /**
    * This default holds until code assigns another value.
    */
   public static HostType hostType = HostType.PTLOGIN;

   public static native String getTeenagerAppealUrl();

   public static native void initURL(HostType type);

   public static native HostType getUrlHostType();
}
