package com.garrobex.sionfclib;

public final class BuildConfig {
}
