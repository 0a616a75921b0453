package com.quatelin.mail.task;

public final class BlankStub {}
