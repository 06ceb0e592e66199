/* Stand-in for the native library chilkat, a commercial library that can't be had here.
 * Zombie's static block loads it and exits when it is missing; no code of TaldeVo calls into it,
 * so this file is empty: the build compiles it into target/libchilkat.so. */
