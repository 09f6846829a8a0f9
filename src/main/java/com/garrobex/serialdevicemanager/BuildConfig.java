package com.garrobex.serialdevicemanager;

public final class BuildConfig {
}
