/*
 * Maps each GeneratedMessageLite.MethodToInvoke constant to a fixed case number from 1 to 7,
 * indexed by the constant's ordinal, so a switch over that enum can select on these numbers. The
 * table is sized from the runtime enum, and any constant without a line here keeps the default 0.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;

abstract class ProtoEnumSwitchMap {
  static final int[] METHOD_TO_INVOKE_CASES =
      new int[GeneratedMessageLite.MethodToInvoke.values().length];

  static {
    try {
      // Each assignment sits in its own try, so a constant missing from the runtime enum only
      // leaves its slot at 0 while later ones still run.
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      METHOD_TO_INVOKE_CASES[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
  }

  ProtoEnumSwitchMap() {
  }
}
