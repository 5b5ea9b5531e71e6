package com.db.tradingplus.common.command;

/**
     * Server command carrying a ServerCommandException.
     *
     * @param cause The exception that is thrown
     */
    public class ServerCommandExceptionCommand extends AbstractServerCommand
    {
        private static final long serialVersionUID = 1;
        private ServerCommandException cause;

        public ServerCommandExceptionCommand(ServerCommandException cause) {
            this.cause = cause;
        }

        /**
         * A plain accessor for the carried exception; this class is not a Throwable.
         */
        public ServerCommandException getCause() {
            return cause;
        }

        /**
         * Empty, so toString logs this command as "without arguments".
         */
        public String formatArguments() {
            return "";
        }
    }
